/*
 * Report service that starts no jobs. launchJobs and removeCanceledJobs only log their entry and
 * exit, getJobsToExecute returns a new empty list, and updateInstanceStatus changes nothing.
 * Because no jobs are ever produced, the fixed slot count of 10 never limits anything here.
 */
package com.zendenia.agent.services;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.log.provider.ILogProvider;
import com.zendenia.core.service.bo.ObjServiceReport;
import com.zendenia.util.LogUtil;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.runtime.jobs.Job;

public class ServiceReport extends Service<ObjServiceReport> {

	public static String ID = "ServiceReport";

	@Override
	public String getServiceID() {
		return ID;
	}

	public ServiceReport(String name, ObjAgent agent, ObjServiceReport running_service) {
		super(name, agent, running_service);
	}

	/**
	 * Only logs its entry and exit. No instances are queried and no jobs are launched.
	 */
	public void launchJobs() throws AgileException {
		fetchLogProvider().logBeginMethod();
		fetchLogProvider().logEndMethod();
	}
	
	public Collection<Job> getJobsToExecute() throws AgileException {
		return new ArrayList<Job>();
	}

	/**
	 * Does nothing, so instances reaching this service keep their current status.
	 */
	protected void updateInstanceStatus(Instance instance) throws AgileException {
	}

	/**
	 * Only logs its entry and exit, since this service owns no jobs that could need canceling.
	 */
	public void removeCanceledJobs() throws AgileException {
		fetchLogProvider().logBeginMethod();
		fetchLogProvider().logEndMethod();
	}

	public String getServiceInstanceIdentifier() {
		return ID;
	}

	protected int getSlotsAvailable() {
		// fixed slot count, independent of the jobs currently running
		return 10;
	}

	private ILogProvider fetchLogProvider() {
		return LogUtil.getLogProvider(ServiceReport.class);
	}
}
