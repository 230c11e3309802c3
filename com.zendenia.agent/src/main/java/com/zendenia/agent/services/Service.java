/*
 * Abstract base for agent services that hand their work to Eclipse jobs. run is the entry point:
 * unless the service is disposed, it checks the agent's connection. If connected, it schedules the
 * shared JobExecutor, which calls back into canProcessJobs, postExecution, removeCanceledJobs,
 * removeDeadJobInstances and launchJobs. If not connected, it stops the agent's service timer.
 * Subclasses supply the jobs, the slot count and the instance status updates. currentJobs and
 * runningInstances are shared between the executor pass and job listeners. sleepTime is cached
 * from the service definition and refreshed after each pass.
 */
package com.zendenia.agent.services;

import com.zendenia.agent.messages.ExceptionMessages;
import com.zendenia.core.App;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.agent.services.IService;
import com.zendenia.core.agent.services.ServiceUdpListener;
import com.zendenia.core.businesslogic.IBusinessLogic;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.log.provider.ILogProvider;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.service.bo.ObjService;
import com.zendenia.util.Assert;
import com.zendenia.util.LogUtil;
import com.zendenia.util.TimeUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualHashBidiMap;
import org.eclipse.core.runtime.jobs.Job;

public abstract class Service<T extends ObjService> implements IService, IServiceJobExecutor {

  private String name;
  private ObjAgent agent;
  private T service;

  // sleeptime of the service, read from the service definition
  private long sleepTime;
  /**
   * Only a flag. dispose sets it, and run checks it at the start of every call to skip scheduling.
   */
  private boolean disposed = false;

  /**
   * Taken from App when the object is created. setBusinessLogicMgr can replace it later.
   */
  private IBusinessLogic businessLogic = App.getBusinessLogic();

  // key = instance, Job = the instance current execution Job
  private BidiMap runningInstances = new DualHashBidiMap();

  public final static String FAMILY_NAME = "AGENT";
  /**
   * A synchronized list, because job listener callbacks in subclasses add and remove jobs while
   * getJobsToExecute may be reading the list.
   */
  final List<Job> currentJobs = Collections.synchronizedList(new LinkedList<Job>());

  /**
   * the job that runs the service's job processing
   */
  private final Job jobExecutor = new JobExecutor("Job Executor", this);

  /**
   * Initialize members
   * 
   * @param name
   * @param agent
   * @param service
   */
  public Service(final String name, final ObjAgent agent, T service) {
    fetchLogProvider().logBeginMethod(name, agent);
    Assert.isNotNull(name);
    Assert.isNotNull(agent);
    Assert.isNotNull(service);

    this.name = name;
    this.agent = agent;
    this.service = service;

  }

  public void run() {
    fetchLogProvider().logBeginMethod();
    try {

      if (isDisposed()) {
        return;
      }

      // check connection
      IConnection connection = App.getConnectionMgr().getConnection(getAgent());
      if (getBusinessLogic().isConnected(connection)) {
        // The same JobExecutor instance is reused, so the Eclipse job manager never runs two
        // passes of it at once. Scheduling it while it runs queues one more pass after it
        // finishes.
        this.jobExecutor.schedule(0);
      } else {
        // Without a connection, the timer keyed by the agent's UUID is stopped instead of
        // scheduling a pass.
        App.getServiceTimerMgr().stop(getAgent().getUuid());
      }

    } catch (Exception e) {
      // Exceptions are only logged with the service name and are not rethrown, so the caller of
      // run never sees them.
      fetchLogProvider().logError("Error running Service: " + name + ";" + e);
    } finally {
      fetchLogProvider().logEndMethod();
    }
  }

  public long getSleepTime() {
    fetchLogProvider().logBeginMethod();
    try {
      // Zero means the value has not been loaded yet, so the first call reads the service
      // definition and caches it. postExecution overwrites the cache on every pass. If the
      // definition itself holds 0, the definition is read on every call.
      if (sleepTime == 0L) {
        sleepTime = service.getSleepTime();
      }
      fetchLogProvider().logReturnValue(sleepTime);
      return sleepTime;
    } finally {
      fetchLogProvider().logEndMethod();
    }
  }

  // ServiceUdpListener that sends UdpEvent to its notified listeners
  private ServiceUdpListener serviceUdpListener;

  public void setServiceUdpListener(ServiceUdpListener udpListener) {
    this.serviceUdpListener = udpListener;
  }

  public ServiceUdpListener getServiceUdpListener() {
    return this.serviceUdpListener;
  }

  /**
   * Get job(s) from obj, perform service specific operations on them, create
   * and launch relative job(s) instance(s)
   * 
   * @return list of job to execute
   * @throws AgileException
   */
  @Override
  abstract public Collection<Job> getJobsToExecute() throws AgileException;

  /**
   * Delete canceled from queue canceled job(s) from obj
   * 
   * @throws AgileException
   */
  @Override
  abstract public void removeCanceledJobs() throws AgileException;

  /**
   * Check if the service can proceed with jobs or is stopped
   * 
   * @return true if Service can proceed
   */
  @Override
  public boolean canProcessJobs() {
    fetchLogProvider().logBeginMethod();
    boolean canProcessJobs = false;
    try {

      try {
        canProcessJobs = getBusinessLogic()
            .canProcessJobs(this.service);
      }

      catch (AgileDaoException e) {
        // A database error makes the executor thread sleep 5000 ms and then return false, which
        // slows the next attempt. Other AgileExceptions return false at once.
        fetchLogProvider().logError(e);
        TimeUtil.sleep(5000);

      } catch (AgileException e) {
        fetchLogProvider().logError(e);
      }

      fetchLogProvider().logReturnValue(canProcessJobs);
      return canProcessJobs;

    } finally {
      fetchLogProvider().logEndMethod();
    }

  }

  /**
   * Delete instance(s) from list of started instances obj compared to obj in
   * list of running jobs
   * 
   * @throws AgileException
   */
  @Override
  synchronized public void removeDeadJobInstances() throws AgileException {
    // The loop iterates over a copy, so entries can be removed from runningInstances inside it. An
    // entry counts as dead when its mapped Job is null: the subclass updates its status, then the
    // entry is removed. Example: with {i1→job1, i2→null}, only i2 is updated and removed. If
    // updateInstanceStatus throws, the loop stops and later entries stay in the map.
    BidiMap copyRunningInstances = new DualHashBidiMap(this.runningInstances);
    for (Object instance : copyRunningInstances.keySet()) {
      if (this.runningInstances.get(instance) == null) {
        updateInstanceStatus((Instance) instance);
        this.runningInstances.remove(instance);
      }
    }
  }

  abstract protected void updateInstanceStatus(Instance instance) throws AgileException;

  /**
   * If available slots are > 0 slots launch scheduled job in queue
   * 
   * @throws AgileException
   */
  @Override
  public void launchJobs() throws AgileException {
    fetchLogProvider().logBeginMethod();
    try {
      // getJobsToExecute may block before returning (ServiceDispatcher waits up to the service
      // sleep time), and only then are the returned jobs launched.
      Collection<Job> jobsToExecute = getJobsToExecute();

      checkSlotsAndLaunch(jobsToExecute);
    } finally {
      fetchLogProvider().logEndMethod();
    }
  }

  protected void checkSlotsAndLaunch(Collection<Job> jobsToExecute) throws AgileException {
    // Jobs are launched one at a time. Each one waits for a free slot, is marked as a system job
    // and is scheduled at once. An interrupted wait throws and leaves the remaining jobs
    // unscheduled.
    for (Job job : jobsToExecute) {
      waitForAnEmptySlot();
      job.setSystem(true);
      job.schedule(0);
    }
  }

  /**
   * Update the service timestamp and refresh the sleep time
   * 
   * @throws AgileNoResultException
   * @throws AgileException
   */
  @Override
  final public void postExecution() throws AgileNoResultException, AgileException {
    fetchLogProvider().logBeginMethod();
    try {
      // updateTimestamp returns the updated service object, and it replaces the field so later
      // reads, including the sleep time, see the new state.
      this.service = getBusinessLogic().updateTimestamp(this.service);
      // Update sleepTime from the updated service
      this.setSleepTime(this.service.getSleepTime());
    } finally {
      fetchLogProvider().logEndMethod();
    }
  }

  public void setSleepTime(long sleepTime) {
    this.sleepTime = sleepTime;
  }

  public boolean belongsTo(Object family) {
    // Only the family "AGENT" matches. A null family throws a NullPointerException, because equals
    // is called on it.
    return family.equals(FAMILY_NAME);
  }

  private void waitForAnEmptySlot() throws AgileException {
    fetchLogProvider().logBeginMethod();
    try {
      while (!isSlotsAvailable()) {
        try {
          // Sleeps a quarter of the agent's sleep time between checks, so an agent sleep time of
          // 4000 ms gives 1000 ms pauses.
          Thread.sleep(this.getAgent().getSleepTime() / 4);
        } catch (InterruptedException e) {
          throw new AgileException(ExceptionMessages.EXCEPTION_WAITING_FOR_EMPTY_SLOT, e);
        }
      }
    } finally {
      fetchLogProvider().logEndMethod();
    }
  }

  private boolean isSlotsAvailable() throws AgileException {
    fetchLogProvider().logBeginMethod();
    try {
      // Any positive count from the subclass allows one more launch. Zero or a negative count
      // keeps waitForAnEmptySlot polling.
      boolean returnValue = this.getSlotsAvailable() > 0;
      fetchLogProvider().logReturnValue(returnValue);
      return returnValue;

    } finally {
      fetchLogProvider().logEndMethod();
    }
  }

  abstract protected int getSlotsAvailable();

  public abstract String getServiceID();

  public String toString() {
    return name;
  }

  public void dispose() throws AgileException {
    this.setDisposed(true);
  }

  /**
   * @return the agent
   */
  public ObjAgent getAgent() {
    return agent;
  }

  public void addJob(Job job) {
    this.currentJobs.add(job);
  }

  public void removeJob(Job job) {
    this.currentJobs.remove(job);
  }

  /**
   * @return the currentJobs
   */
  public List<Job> getCurrentJobs() {
    // The read-only view is backed by the synchronized list, so it reflects later additions and
    // removals.
    return Collections.unmodifiableList(currentJobs);
  }

  public Job getJobExecutor() {
    return this.jobExecutor;
  }

  public boolean isDisposed() {
    return disposed;
  }

  public void setDisposed(boolean disposed) {
    this.disposed = disposed;
  }

  public void addRunningInstance(Instance instance, Job job) {
    // In a BidiMap, values are unique as well as keys. Mapping a second instance to the same Job
    // therefore drops the first instance's entry. removeDeadJobInstances later clears entries
    // whose Job is null.
    this.runningInstances.put(instance, job);
  }

  public IBusinessLogic getBusinessLogic() {
    return businessLogic;
  }

  public void setBusinessLogicMgr(IBusinessLogic businessLogic) {
    this.businessLogic = businessLogic;
  }

  /**
   * @return the service
   */
  public T getService() {
    return service;
  }

  private ILogProvider fetchLogProvider() {
    return LogUtil.getLogProvider(Service.class);
  }

}
