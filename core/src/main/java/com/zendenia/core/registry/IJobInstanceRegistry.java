package com.zendenia.core.registry;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.instance.bo.Instance;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.jobs.Job;

/**
 * Creates the Eclipse job that runs each task or event instance, and keeps which job runs which
 * instance until the job is cleaned.
 */
public interface IJobInstanceRegistry {

	/**
	 * @return the instances run by those of the jobs that the registry knows
	 */
	List<Instance> getInstancesForJobs(List<Job> jobs);

	/**
	 * Creates a job for each instance that has none yet, in the order of the list: for a task,
	 * the job registered for its task implementation type, else a TaskProcessorJob around the
	 * implementation's processor; for an event, the job registered for its type, else an
	 * EventEvaluationJob.
	 */
	Map<Instance, Job> getNewJobsForInstances(List<Instance> instances) throws AgileException;

	/**
	 * @return the jobs that run those of the instances that have one
	 */
	Collection<Job> getJobsForInstances(List<Instance> instances);

	/**
	 * Forgets the job and its instance.
	 */
	void cleanMapsByJob(Job job);
}
