package com.zendenia.bobj40ds.processor;

import com.acta.rw.ActaJobServerInterface;
import com.acta.rw.JobIdentity;
import com.acta.util.ActaLogFile;
import com.zendenia.bobj40ds.Bobj40DsApiFactory;
import com.zendenia.bobj40ds.bo.TaskBobj40Ds;
import com.zendenia.bobj40ds.configuration.bo.ObjConfigurationBobj40Ds;
import com.zendenia.bobjdi.BobjDiUtil;
import com.zendenia.bobjdi.exceptions.BobjDiFailureException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.processor.ProcessorStatus;
import com.zendenia.core.processor.TaskProcessor;
import com.zendenia.util.Assert;
import com.zendenia.util.ExceptionUtil;

/**
 * Runs a Data Services 4.x task as the Data Integrator task runs: launches its job, polls its
 * status until it ends, puts the job's trace log in the task's output and its error log in the
 * task's errors, and stops the job on cancel.
 */
public class Bobj40DsProcessor extends TaskProcessor<TaskBobj40Ds> {

	private volatile JobIdentity jobIdentity;

	public Bobj40DsProcessor(TaskBobj40Ds task) {
		super(task);
		Assert.isNotNull(task.getConfiguration());
	}

	@Override
	public ProcessorStatus execute() throws AgileException {
		TaskBobj40Ds task = getTaskImplementation();
		ObjConfigurationBobj40Ds config = task.getConfiguration();
		jobIdentity = Bobj40DsApiFactory.getBobj40DsApi(config.getDsVersion()).launchJob(task);
		ActaJobServerInterface jobServer = new ActaJobServerInterface(config.getJobServerName(), "");
		try {
			BobjDiUtil.waitTestJobStatus(task.getJobName().expand(), jobServer, jobIdentity, BobjDiUtil.DI_NO_TIMEOUT);
		} catch (BobjDiFailureException e) {
			// a job stopped by cancel() ends ABORTED, with the job server's error log
			if (!isCancelled()) {
				throw e;
			}
			getExecutionLog().appendErrors(e.getMessage(), "\n");
			return ProcessorStatus.ABORTED;
		} finally {
			try {
				getExecutionLog().appendProperties(String.join("", jobServer.getLog(new ActaLogFile(jobIdentity.getTracelog()))), "");
			} catch (Exception e) {
				getExecutionLog().appendErrors("Error while retrieving the trace log: " + e.getMessage(), "\n");
			}
		}
		return ProcessorStatus.OK;
	}

	@Override
	public boolean cancel() {
		JobIdentity identity = jobIdentity;
		if (identity == null) {
			return false;
		}
		// set first: the job's end (stopped) can reach execute before stopJobWithID returns
		setCancelled(true);
		try {
			new ActaJobServerInterface(getTaskImplementation().getConfiguration().getJobServerName(), "").stopJobWithID(
					Integer.toString(identity.getPid()), Integer.toString(identity.getCid()), getTaskImplementation().getJobName().expand());
			return true;
		} catch (Exception e) {
			getExecutionLog().appendErrors(ExceptionUtil.getFullStackTrace(e), "\n");
		}
		setCancelled(false);
		return false;
	}
}
