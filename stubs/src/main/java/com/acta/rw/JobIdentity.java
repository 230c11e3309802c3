// Stand-in for the Data Integrator client class com.acta.rw.JobIdentity: only the members this project calls.
package com.acta.rw;

/** Identifies a job launched on a job server: process id, job run id and the names of its logs. */
public class JobIdentity {

	private final int pid;
	private final int cid;
	private final String tracelog;
	private final String errorlog;

	public JobIdentity(int pid, int cid, String tracelog, String errorlog) {
		this.pid = pid;
		this.cid = cid;
		this.tracelog = tracelog;
		this.errorlog = errorlog;
	}

	public int getPid() {
		return pid;
	}

	public int getCid() {
		return cid;
	}

	public String getTracelog() {
		return tracelog;
	}

	public String getErrorlog() {
		return errorlog;
	}
}
