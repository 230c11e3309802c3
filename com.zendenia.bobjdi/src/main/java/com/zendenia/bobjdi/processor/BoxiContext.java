/*
 * Mutable holder for a JobIdentity; BobjDiProcessor hands one instance to both starting and
 * stopping a job.
 */
package com.zendenia.bobjdi.processor;

import com.acta.rw.JobIdentity;

public class BoxiContext {
	private JobIdentity jobIdentity;

	public void setJobIdentity(JobIdentity jobIdentity) {
		this.jobIdentity = jobIdentity;
	}

	public JobIdentity getJobIdentity() {
		return jobIdentity;
	}

}
