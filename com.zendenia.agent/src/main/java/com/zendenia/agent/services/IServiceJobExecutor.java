package com.zendenia.agent.services;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;

import java.util.Collection;

import org.eclipse.core.runtime.jobs.Job;

/**
 * One pass of a service. JobExecutor calls postExecution, removeCanceledJobs,
 * removeDeadJobInstances and launchJobs in that order, and only when canProcessJobs returns true.
 */
public interface IServiceJobExecutor {

  /**
   * Get job(s) from obj, perform service specific operations on them,
   * create and launch relative job(s) instance(s)
   * 
   * @return list of job to execute
   * @throws AgileException 
   */
  public Collection<Job> getJobsToExecute() throws AgileException;

  /**
   * Delete canceled from queue canceled job(s) from obj
   * 
   * @throws AgileException 
   */
  public void removeCanceledJobs() throws AgileException;

  /**
   * Check if the service can proceed with jobs or is stopped
   * 
   * @return true if Service can proceed
   */
  public boolean canProcessJobs();

  /**
   * If available slots are > 0 slots launch scheduled job in queue
   * 
   * @throws AgileException
   */
  public void launchJobs() throws AgileException;

  /**
   * Update the service after an execution
   * 
   * @throws AgileNoResultException
   * @throws AgileException
   */
  public void postExecution() throws AgileNoResultException, AgileException;

  /**
   * Delete from list of started jobs instances obj compared to obj in
   * list of running jobs
   * 
   * @throws AgileException
   */
  public void removeDeadJobInstances() throws AgileException;

}
