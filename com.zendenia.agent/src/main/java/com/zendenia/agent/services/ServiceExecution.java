/*
 * Runs execution units that have been dispatched to one agent, as jobs limited by the service's
 * maximum thread count. getJobsToExecute asks the business logic for the dispatched instances, has
 * the registry create a job for each one, attaches the shared listener and records each running
 * instance. The listener adds a job to the current-job set when it is scheduled. When the job is
 * done, the listener removes it, detaches itself and clears the job's registry entries.
 * getSlotsAvailable uses that set to limit how many new jobs can start.
 */
package com.zendenia.agent.services;

import com.zendenia.core.App;
import com.zendenia.core.CorePlugin;
import com.zendenia.core.Visitor;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.job.TaskProcessorJob;
import com.zendenia.core.log.provider.ILogProvider;
import com.zendenia.core.registry.IJobInstanceRegistry;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.service.bo.ObjServiceExecution;
import com.zendenia.util.LogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;

public class ServiceExecution extends Service<ObjServiceExecution> {

	public static String ID = "ServiceExecution";

	@Override
	public String getServiceID() {
		return ID;
	}

	private IJobInstanceRegistry jobInstanceRegistry = CorePlugin.getJobInstanceRegistry();

	/**
	 * This listener is shared by every execution job, and its callbacks are synchronized on the
	 * listener. The done callback is the only place shown where a finished job leaves the
	 * current-job set and the registry maps.
	 */
	private final IJobChangeListener jobsListener = new JobChangeAdapter() {
		public synchronized void done(IJobChangeEvent event) {
			fetchLogProvider().logBeginMethod(event, event.getJob());
			Job finishedJob = event.getJob();
			fetchLogProvider().info("Execution job:", finishedJob, "is done");
			removeJob(finishedJob);
			finishedJob.removeJobChangeListener(this);
			cleanFinishedJob(finishedJob);
			fetchLogProvider().logEndMethod();
		}

		public synchronized void scheduled(IJobChangeEvent event) {
			fetchLogProvider().logBeginMethod(event, event.getJob());
			super.scheduled(event);
			addJob(event.getJob());
			fetchLogProvider().logEndMethod();
		}
	};

	public ServiceExecution(String name, ObjAgent agent, ObjServiceExecution running_service) {
		super(name, agent, running_service);
	}

	public Collection<Job> getJobsToExecute() throws AgileException {
		fetchLogProvider().logBeginMethod();
		long before = System.currentTimeMillis();
		List<Job> jobsToExecute = new ArrayList<Job>();
		// The instances that the current jobs already run are passed along with the agent to the
		// query for dispatched instances.
		List<Instance> instances = getBusinessLogic().getDispatchedInstances(getAgent(),
				getScheduledInstances());
		Map<Instance, Job> jobs = getNewJobsForInstances(instances);

		fetchLogProvider().trace("jobs to run:", jobsToExecute);
		for (Instance instance : jobs.keySet()) {
			Job job = jobs.get(instance);
			job.addJobChangeListener(jobsListener);
			// The instance is recorded before the job is returned, so the running-instance record
			// exists before the job is launched.
			addRunningInstance(instance, job);
			jobsToExecute.add(job);
		}
		long now = System.currentTimeMillis();
		fetchLogProvider().info(this, "getJobsToExecute:", now - before, "ms");
		fetchLogProvider().logReturnValue(jobsToExecute);
		return jobsToExecute;
	}

	protected void updateInstanceStatus(Instance instance) throws AgileException {
		ObjInstantiable instantiableInstance = instance.getObjectDefinition();
		instantiableInstance.accept(new Visitor() {
			@Override
			public void visitExecutionUnit(ObjExecutionUnit unit) throws AgileException {
				// Only execution units whose status is not final are changed. They are set to
				// ABORTED, and all other instantiable types are ignored by this visitor.
				if (!getBusinessLogic().getStatus(unit).isFinalStatus()) {
					fetchLogProvider().logError(
							"Execution Unit " + unit + " with status "
									+ getBusinessLogic().getStatus(unit) + " passes to "
									+ EnmInstanceStatus.ABORTED
									+ " in removing dead job instances");
					getBusinessLogic().setStatus(unit, EnmInstanceStatus.ABORTED);
				}
			}
		});
	}

	public void removeCanceledJobs() throws AgileException {
		fetchLogProvider().logBeginMethod();
		try {
			IConnection connection = App.getConnectionMgr().getConnection(getAgent());
			List<Instance> instances = getBusinessLogic().getExecutionUnitInstancesToCancel(
					getScheduledInstances(), connection);
			Collection<Job> jobsToStop = getJobsForInstances(instances);
			// All cancellations are issued first and the joins follow, so slow jobs stop in
			// parallel. TaskProcessorJob is stopped through cancelTask instead of Job.cancel.
			for (Job runningJob : jobsToStop) {
				if (runningJob instanceof TaskProcessorJob) {
					TaskProcessorJob taskJob = (TaskProcessorJob) runningJob;
					taskJob.cancelTask();
				} else
					runningJob.cancel();
			}
			for (Job job : jobsToStop) {
				try {
					// Waits for each canceled job to end. An interrupt stops the loop with an
					// AgileException, and the remaining jobs are left unjoined.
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
		// Slots are the maximum thread count minus the running jobs, with a floor of zero. For
		// example, with a maximum of 8 and 3 jobs there are 5 slots. With a maximum of 4 and 6
		// jobs, the result is -2, which is returned as 0.
		int result = getService().getMaxNumberOfThreads() - getCurrentJobs().size();
		if (result < 0)
			return 0;
		return result;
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

	private ILogProvider fetchLogProvider() {
		return LogUtil.getLogProvider(ServiceExecution.class);
	}
}
