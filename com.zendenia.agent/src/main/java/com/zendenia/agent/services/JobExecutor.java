/*
 * Eclipse system job that runs one processing pass for an IServiceJobExecutor. If canProcessJobs
 * allows it, the pass calls postExecution, removeCanceledJobs, removeDeadJobInstances and
 * launchJobs in that order. Failures are converted into an ERROR status instead of being thrown.
 * Service holds one instance of this job and schedules it again on every run.
 */
package com.zendenia.agent.services;

import com.zendenia.agent.AgentPlugin;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileRuntimeException;
import com.zendenia.core.log.provider.ILogProvider;
import com.zendenia.util.LogUtil;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * System job that runs one pass of a service's job processing
 */
public class JobExecutor extends Job {

  private final IServiceJobExecutor service;

  public JobExecutor(String name, IServiceJobExecutor service) {
    super(name);
    this.service = service;
    // A system job is kept out of the Eclipse user-facing progress reporting.
    setSystem(true);
    fetchLogProvider().logObjectCreation(this);
  }

  public IStatus run(IProgressMonitor monitor) {

    fetchLogProvider().logBeginMethod();
    try {

      // The order matters: postExecution refreshes the service record and its sleep time, and
      // canceled and dead entries are cleared before launchJobs fetches new jobs and waits for
      // slots. When canProcessJobs is false, the pass does nothing and returns OK.
      if (service.canProcessJobs()) {
        service.postExecution();
        service.removeCanceledJobs();
        service.removeDeadJobInstances();
        service.launchJobs();
      }
    } catch (AgileDaoException e) {
      // database access errors are ignored here
    } catch (AgileException e) {
      // AgileDaoException is handled by the catch above, so database errors end the pass with OK
      // and nothing is logged. Any other AgileException is logged and becomes an ERROR status with
      // code 1 and this text.
      final String errMsg =
          "ServiceInstantiable exception occured: " + this.getClass().getName() + ": " + getName();
      fetchLogProvider().logError(e);

      return new Status(IStatus.ERROR, AgentPlugin.getDefault().toString(), 1, errMsg,
          e);
    } catch (AgileRuntimeException e) {
      final String errMsg =
          "Runtime ServiceInstantiable exception occured: " + this.getClass().getName() + ": "
              + getName();
      fetchLogProvider().logError(e);
      return new Status(IStatus.ERROR, AgentPlugin.getDefault().toString(), 1, errMsg,
          e);

    } catch (Exception e) {
      // Any remaining exception, including unchecked ones, gives an ERROR whose message is the
      // exception's localized message, which may be null.
      fetchLogProvider().logError(e);
      return new Status(IStatus.ERROR, AgentPlugin.getDefault().toString(), 1, e
          .getLocalizedMessage(), e);
    }

    IStatus returnValue = Status.OK_STATUS;

    fetchLogProvider().logReturnValue(returnValue);
    return returnValue;
  }

  public ILogProvider fetchLogProvider() {
    return LogUtil.getLogProvider(JobExecutor.class);
  }
}
