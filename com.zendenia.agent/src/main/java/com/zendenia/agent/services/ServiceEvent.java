/*
 * Runs event instances for one agent in two phases: first the non-logic event instances, then
 * repeated passes over the logic event instances until no new event instances appear. For each
 * instance ready to run, the registry creates a job and the job gets the shared listener. The
 * listener adds the job to the current-job set when it is scheduled, and removes it and clears its
 * registry entries when it is done. launchJobs waits by polling that current-job set until it is
 * empty, so each phase finishes before the next one starts. removeCanceledJobs cancels the jobs
 * whose instances the business logic selects, then joins them.
 */
package com.zendenia.agent.services;

import com.zendenia.core.App;
import com.zendenia.core.CorePlugin;
import com.zendenia.core.Visitor;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.job.TaskProcessorJob;
import com.zendenia.core.log.provider.ILogProvider;
import com.zendenia.core.registry.IJobInstanceRegistry;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.service.bo.ObjServiceEvent;
import com.zendenia.util.LogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;

public class ServiceEvent extends Service<ObjServiceEvent> {

	public static String ID = "ServiceEvent";
	/**
	 * Upper bound on the loop in launchJobs. After the first logic pass, at most this many further
	 * logic passes run.
	 */
	private static final int MAX_LOGIC_EXEC = 10;

	@Override
	public String getServiceID() {
		return ID;
	}

	/**
	 * Every lookup reads this field at call time, so a registry passed to setJobInstanceRegistry
	 * applies to all later job creation, lookup and cleanup.
	 */
	private IJobInstanceRegistry jobInstanceRegistry = CorePlugin.getJobInstanceRegistry();
	/**
	 * One listener instance is shared by every job this service creates. Because its callbacks are
	 * synchronized on the listener, a done and a scheduled callback never run at the same time.
	 */
	private final IJobChangeListener jobsListener = new JobChangeAdapter() {
		public synchronized void done(IJobChangeEvent event) {
			fetchLogProvider().logBeginMethod(event, event.getJob());
			Job finishedJob = event.getJob();
			// Emptying the current-job set here is what ends the polling loop in
			// waitForCurrentJobsToExecute.
			removeJob(finishedJob);
			finishedJob.removeJobChangeListener(this);
			cleanFinishedJob(finishedJob);
			fetchLogProvider().logEndMethod();
		}

		public synchronized void scheduled(IJobChangeEvent event) {
			fetchLogProvider().logBeginMethod(event, event.getJob());
			super.scheduled(event);
			// Jobs enter the current-job set only when they are scheduled, not when they are
			// created in makeJobsFromInstances.
			addJob(event.getJob());
			fetchLogProvider().logEndMethod();
		}
	};

	public ServiceEvent(String name, ObjAgent este_agente, ObjServiceEvent running_service) {
		super(name, este_agente, running_service);
	}

	public void launchJobs() throws AgileException {
		fetchLogProvider().logBeginMethod();
		try {
			// Marks the start of this run, so the later count includes only event instances
			// created after this point.
			Date mrRecThan = new Date();
			Collection<Job> jobsToDisable = this.getNonLogicEventsJobsToExecute();
			// checkSlotsAndLaunch and waitForCurrentJobsToExecute are called in that order, so
			// every non-logic job has finished before any logic job is built.
			checkSlotsAndLaunch(jobsToDisable);
			waitForCurrentJobsToExecute();
			getStartAndWaitLogicJobsToExecute();
			int recent = getBusinessLogic().countRecentEventInstances(getAgent(), mrRecThan);
			int count = 1;
			// If recent stays above zero, passes run for count 1 through 10. The error is logged
			// on pass 10, which still runs, and the loop stops when count reaches 11.
			while (count <= MAX_LOGIC_EXEC && recent > 0) {
				Date now = new Date();
				if (count == MAX_LOGIC_EXEC) {
					fetchLogProvider().logError("Reached "
							+ MAX_LOGIC_EXEC
							+ " Event Logic evaluation cycles with Recent: "
							+ recent + "; Count: " + count + "; Now: " + now
							+ "; MrRecThan: " + mrRecThan);
				}
				// The timestamp is reset before each pass, so each recount sees only instances
				// created during that pass.
				mrRecThan = new Date();
				getStartAndWaitLogicJobsToExecute();
				recent = getBusinessLogic().countRecentEventInstances(getAgent(),
						mrRecThan);
				count++;
			}
		} finally {
			fetchLogProvider().logEndMethod();
		}
	}

	/**
	 * Builds the logic event jobs, launches them and blocks until they finish. If no instances are
	 * ready, it returns at once without waiting.
	 */
	private void getStartAndWaitLogicJobsToExecute() throws AgileException {
		List<Job> jobsToDisable = getLogicEventsJobsToExecute();
		if (jobsToDisable.size() > 0) {
			checkSlotsAndLaunch(jobsToDisable);
			waitForCurrentJobsToExecute();
		}
	}

	private void waitForCurrentJobsToExecute() throws AgileException {
		// Polls every 200 ms. An interrupt is rethrown as an AgileException, which leaves jobs
		// still running.
		while (this.currentJobs.size() > 0) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				throw new AgileException(e);
			}
		}
	}

	public Collection<Job> getNonLogicEventsJobsToExecute() throws AgileException {
		fetchLogProvider().logBeginMethod();
		long before = System.currentTimeMillis();
		List<Job> jobsToExecute = new ArrayList<Job>();
		// The instances that the current jobs already run are passed along with the agent to the
		// business-logic query.
		List<Instance> instances = getBusinessLogic().getEventNonLogicInstancesReadyToExecute(
				getAgent(), getScheduledInstances());
		return makeJobsFromInstances(before, jobsToExecute, instances);
	}

	private List<Job> getLogicEventsJobsToExecute() throws AgileException {
		fetchLogProvider().logBeginMethod();
		long before = System.currentTimeMillis();
		List<Job> jobsToExecute = new ArrayList<Job>();
		List<Instance> instances = getBusinessLogic().getEventLogicInstancesReadyToExecute(
				getAgent(), getScheduledInstances());
		return makeJobsFromInstances(before, jobsToExecute, instances);
	}

	/**
	 * Shared by both phases. Each new job gets the listener and is recorded as a running instance
	 * before it is returned. The elapsed time is measured from the before value that the caller
	 * passes in.
	 */
	private List<Job> makeJobsFromInstances(long before, List<Job> jobsToExecute,
			List<Instance> instances) throws AgileException {
		Map<Instance, Job> jobs = getNewJobsForInstances(instances);
		fetchLogProvider().trace("jobs to run:", jobsToExecute);
		for (Instance instance : jobs.keySet()) {
			Job job = jobs.get(instance);
			job.addJobChangeListener(jobsListener);
			addRunningInstance(instance, job);
			jobsToExecute.add(job);
		}
		long now = System.currentTimeMillis();
		fetchLogProvider().info(this, "getJobsToExecute:", now - before, "ms");
		fetchLogProvider().logReturnValue(jobsToExecute);
		return jobsToExecute;
	}

	/**
	 * Returns a new empty list on every call. This class builds its jobs through launchJobs
	 * instead.
	 */
	public Collection<Job> getJobsToExecute() throws AgileException {
		return new ArrayList<Job>();
	}

	protected void updateInstanceStatus(Instance instance) throws AgileException {
		ObjInstantiable instantiableInstance = instance.getObjectDefinition();
		instantiableInstance.accept(new Visitor() {
			@Override
			public void visitEvent(ObjEvent event) throws AgileException {
				// Only events whose status is not final are changed. They are set to FALSE with
				// the current time, and all other instantiable types pass through the visitor
				// unchanged.
				if (!getBusinessLogic().getStatus(event).isFinalStatus()) {
					fetchLogProvider().logError(
							"Event " + event + " with status "
									+ getBusinessLogic().getStatus(event) + " passes to "
									+ EnmInstanceStatus.FALSE
									+ " in removing dead job instances");
					getBusinessLogic().setStatus(event, EnmInstanceStatus.FALSE, new Date());
				}
			}
		});
	}

	public void removeCanceledJobs() throws AgileException {
		fetchLogProvider().logBeginMethod();
		try {
			IConnection connection = App.getConnectionMgr().getConnection(getAgent());
			List<Instance> instances = getBusinessLogic().getEventInstancesToCancel(
					getScheduledInstances(), connection);
			Collection<Job> jobsToStop = getJobsForInstances(instances);
			// Every job is told to cancel before any join starts, so the cancellations do not wait
			// on one another. TaskProcessorJob uses its own cancelTask instead of Job.cancel.
			for (Job runningJob : jobsToStop) {
				if (runningJob instanceof TaskProcessorJob) {
					TaskProcessorJob taskJob = (TaskProcessorJob) runningJob;
					taskJob.cancelTask();
				} else
					runningJob.cancel();
			}
			for (Job job : jobsToStop) {
				try {
					// Blocks until the canceled job has ended. Its done callback has then normally
					// already removed it from the current jobs.
					job.join();
				} catch (InterruptedException e) {
					throw new AgileException(
							"ServiceInstantiable abort was interrupted while waiting for thread to finish",
							e);
				}
				job.removeJobChangeListener(jobsListener);
			}
		} finally {
			fetchLogProvider().logEndMethod();
		}
	}

	public String getServiceInstanceIdentifier() {
		return ID;
	}

	protected int getSlotsAvailable() {
		// fixed slot count, independent of the jobs currently running
		return 10;
	}

	private IJobInstanceRegistry getJobInstanceRegistry() {
		return jobInstanceRegistry;
	}

	public void setJobInstanceRegistry(IJobInstanceRegistry jobInstanceRegistry) {
		this.jobInstanceRegistry = jobInstanceRegistry;
	}

	/**
	 * Maps the jobs in the current-job set back to their instances through the registry.
	 */
	private List<Instance> getScheduledInstances() {
		return getJobInstanceRegistry().getInstancesForJobs(this.getCurrentJobs());
	}

	private Map<Instance, Job> getNewJobsForInstances(List<Instance> instances)
			throws AgileException {
		return getJobInstanceRegistry().getNewJobsForInstances(instances);
	}

	private Collection<Job> getJobsForInstances(List<Instance> instances) {
		return getJobInstanceRegistry().getJobsForInstances(instances);
	}

	private void cleanFinishedJob(Job finishedJob) {
		getJobInstanceRegistry().cleanMapsByJob(finishedJob);
	}

	/**
	 * The provider is looked up on every call rather than kept in a field.
	 */
	private ILogProvider fetchLogProvider() {
		return LogUtil.getLogProvider(ServiceEvent.class);
	}
}
