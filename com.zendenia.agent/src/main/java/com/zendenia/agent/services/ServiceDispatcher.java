/*
 * On each executor pass, this service creates at most one JobDispatcher for the agent, waiting
 * while an earlier one is still tracked in currentJobs. A listener attached to each new job adds
 * it to currentJobs when it is scheduled. When the job is done, the listener removes it and sends
 * a UDP event for the agents it dispatched on. Instance status updates and canceled-job removal do
 * nothing. The fixed slot count of 10 means the launch never waits for a slot.
 */
package com.zendenia.agent.services;

import com.zendenia.core.App;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.agent.services.ServiceUdpEvent;
import com.zendenia.core.dispatcher.job.JobDispatcher;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.log.provider.ILogProvider;
import com.zendenia.core.service.bo.ObjServiceDispatcher;
import com.zendenia.util.LogUtil;
import com.zendenia.util.TimeUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;

public class ServiceDispatcher extends Service<ObjServiceDispatcher> {

	/**
	 * Returned by both getServiceID and getServiceInstanceIdentifier.
	 */
	public static String ID = "ServiceDispatcher";
	
  /**
   * Initialize members
   * 
   * @param name
   * @param agent
   * @param service
   */
  public ServiceDispatcher(String name, ObjAgent agent, ObjServiceDispatcher service) {
    super(name, agent, service);
  }   

  @Override
  public String getServiceID() {
    return ID;
  }
  
  // -------------------------------------------------------
  // jobs listeners
  // -------------------------------------------------------
  private final IJobChangeListener jobsListener = new JobChangeAdapter() {

    @Override
    public synchronized void done(IJobChangeEvent event) {
      Job job = event.getJob();
      fetchLogProvider().logBeginMethod(event, job);

      fetchLogProvider().info("dispatcher job:", job, "is done");
      // The cast works because getJobsToExecute attaches this listener only to JobDispatcher jobs.
      final Set<ObjAgent> agents = ((JobDispatcher) job).getDispatchedOnAgents();      
      if (getServiceUdpListener() != null) {
        ServiceUdpEvent serviceUdpEvent =
            new ServiceUdpEvent(this, agents, ServiceExecution.ID);
        getServiceUdpListener().sendUdpMessage(serviceUdpEvent);
      }
      
      // Removing the job empties currentJobs, which lets the next getJobsToExecute call create a
      // new dispatcher.
      removeJob(job);
      fetchLogProvider().logEndMethod();
    }

    @Override
    public synchronized void scheduled(IJobChangeEvent event) {
      fetchLogProvider().logBeginMethod(event, event.getJob());
      // A job is counted in currentJobs only once Service.checkSlotsAndLaunch has scheduled it,
      // not when it is created.
      addJob(event.getJob());
      fetchLogProvider().logEndMethod();
    }
  };

  @Override
  public void run() {
    // Only delegates to Service.run.
    super.run();    
  }

  /**
   * Creates at most one dispatcher job, waiting while a previous one is still running
   */
  @Override
  public List<Job> getJobsToExecute() {
    fetchLogProvider().logBeginMethod();

    final long before = System.currentTimeMillis();

    final List<Job> jobs = new LinkedList<Job>();

    long during = System.currentTimeMillis();
    // The wait is bounded by the service's sleep time, which is read again on every check. For
    // example, with 10000 ms and a dispatcher still running, the loop makes about ten one-second
    // checks and then returns an empty list. A sleep time of 0 or less returns an empty list at
    // once.
    while (during - before < this.getService().getSleepTime()) {

      // if there are one (or more) dispatcher jobs still running,
      // don't create a new job
      if (!currentJobs.isEmpty()) {
        TimeUtil.sleep(1000); // for CPU
        during = System.currentTimeMillis();
      }

      // create one and only one dispatcher job.
      else {
        final JobDispatcher jobDispatcher = new JobDispatcher(getAgent());
        App.setMgrInjections(jobDispatcher, 0);

        jobs.add(jobDispatcher);

        fetchLogProvider().trace("creating new dispatcher job", jobDispatcher);

        // if a job dispatcher was created, our job is done.
        break;
      }
    }

    // add listeners after if the list of jobs to execute are complete
    for (final Job job : jobs) {
      // The listener is attached before checkSlotsAndLaunch schedules the job, so the scheduled
      // callback is not missed.
      job.addJobChangeListener(jobsListener);
    }

    long now = System.currentTimeMillis();
    // The logged duration includes any time spent waiting for the previous dispatcher.
    fetchLogProvider().info(this, "getJobsToExecute:", (now - before), "ms");
    
    fetchLogProvider().logReturnValue(jobs);
    return jobs;
  }

  @Override
  protected void updateInstanceStatus(Instance instance) throws AgileException {
  }

  @Override
  public void removeCanceledJobs() {
  }

  @Override
  protected int getSlotsAvailable() {
    // Always above zero, so Service.waitForAnEmptySlot returns without sleeping.
    return 10;
  }

  private ILogProvider fetchLogProvider() {
    return LogUtil.getLogProvider(ServiceDispatcher.class);
  }

	public String getServiceInstanceIdentifier() {
		return ID;
	}

}
