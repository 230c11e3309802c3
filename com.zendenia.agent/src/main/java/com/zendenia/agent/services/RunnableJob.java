/*
 * Wraps a plain Runnable as an Eclipse system job, so it can be scheduled through the job manager.
 * run delegates to the Runnable.
 */
package com.zendenia.agent.services;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class RunnableJob extends Job {

  Runnable runnable;

  /**
   * Constructor of RunnableJob
   * 
   * @param name
   * @param runnable
   */
  public RunnableJob(String name, Runnable runnable) {
    super(name);
    this.runnable = runnable;
    setSystem(true);
  }

  @Override
  protected IStatus run(IProgressMonitor monitor) {
    try {
      runnable.run();
    } catch (Exception e) {
      // An exception from the Runnable is swallowed and reported as CANCEL_STATUS rather than as
      // an error. The exception is not logged and is not attached to the status.
      return Status.CANCEL_STATUS;
    }
    return Status.OK_STATUS;
  }

  /**
   * @return the runnable
   */
  public Runnable getRunnable() {
    return runnable;
  }

  /**
   * @param runnable the runnable to set
   */
  public void setRunnable(Runnable runnable) {
    this.runnable = runnable;
  }

}
