package com.zendenia.bobj31ds;

import com.acta.rw.ActaJobServerInterface;
import com.acta.rw.JobIdentity;
import com.acta.util.ActaException;
import com.zendenia.bobj31ds.bo.ObjGlobalVarBobj31Ds;
import com.zendenia.bobj31ds.bo.TaskBobj31Ds;
import com.zendenia.bobj31ds.configuration.bo.ObjConfigurationBobj31Ds;
import com.zendenia.bobjdi.BobjDiUtil;
import com.zendenia.bobjdi.exceptions.BobjDiException;
import com.zendenia.bobjdi.processor.BoxiContext;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.util.Assert;
import com.zendenia.util.DataEncrypter;
import com.zendenia.util.StringUtil;
import com.zendenia.util.TimeUtil;

import java.util.concurrent.Future;

/**
 * Runs Data Services 3.1 jobs on the job server of a configuration, through the same job server
 * client and the same status polling (BobjDiUtil.waitTestJobStatus) as the Data Integrator task.
 */
public class Bobj31DsUtil {

	/**
	 * Tests a configuration by launching a job that is not in the repository: the job server's
	 * answer, a failure naming that job, proves the server and the repository were reached.
	 */
	public static void testConfiguration(ObjConfigurationBobj31Ds config) throws BobjDiException {
		ActaJobServerInterface jobServer = getJobServer(config);
		JobIdentity jobIdentity;
		try {
			jobIdentity = jobServer.launchJob(getExecutionString(config, BobjDiUtil.FAKE_JOB_NAME, 1000));
		} catch (Exception e) {
			throw new BobjDiException("Error while testing configuration", e);
		}
		try {
			BobjDiUtil.waitTestJobStatus(BobjDiUtil.FAKE_JOB_NAME, jobServer, jobIdentity, BobjDiUtil.CONFIG_TEST_TIMEOUT_MILLIS);
		} catch (Exception e) {
			if (!e.getMessage().contains(BobjDiUtil.FAKE_JOB_NAME)) throw new BobjDiException("Error while testing configuration", e);
		}
	}

	/**
	 * Launches the task's job, keeps its identity in the context and waits for its end; a failed
	 * or stopped job throws with the job server's error log.
	 */
	public static void startTask(final TaskBobj31Ds task, BoxiContext context) throws AgileException {
		Assert.isNotNull(task, "Cannot have a null Obj as parameter");
		final ActaJobServerInterface jobServer = getJobServer(task.getConfiguration());
		String jobName = task.getJobName().expand();
		try {
			String executionString = getExecutionString(task.getConfiguration(), jobName, task.getMonitorSampleRate());
			if ((task.getSystemConfiguration() != null) && (!StringUtil.isStringEmptyOrNull(task.getSystemConfiguration().getValue()))) {
				executionString += " -Ksp" + task.getSystemConfiguration().getValue();
			}
			String globalVars = "";
			for (ObjGlobalVarBobj31Ds globalVar : task.getGlobalVars()) {
				globalVars += (globalVars.isEmpty() ? "" : ";") + globalVar.getName() + "=" + globalVar.getValue();
			}
			if (!globalVars.isEmpty()) {
				executionString += " -GV\"" + globalVars + "\"";
			}
			final String finalString = executionString;
			Future<JobIdentity> launch = BobjDiUtil.service.submit(() -> jobServer.launchJob(finalString));
			context.setJobIdentity(launch.get());
		} catch (InterruptedException e) {
			throw new AgileException("Max duration was reached before task could finish. Task aborted.");
		} catch (Exception e) {
			throw new BobjDiException("Error launching SAP Business Objects Data Services job", e);
		}
		BobjDiUtil.waitTestJobStatus(jobName, jobServer, context.getJobIdentity(), BobjDiUtil.DI_NO_TIMEOUT);
	}

	/**
	 * Stops the running job and waits until the job server reports its end.
	 */
	public static boolean stopTask(TaskBobj31Ds task, BoxiContext context) throws AgileException {
		Assert.isNotNull(task, "Cannot have a null Obj as parameter");
		JobIdentity jobIdentity = context.getJobIdentity();
		Assert.isNotNull(jobIdentity, "Job Identity missing: job was not started or server failure");
		ActaJobServerInterface jobServer = getJobServer(task.getConfiguration());
		String jobName = task.getJobName().expand();
		try {
			jobServer.stopJobWithID(Integer.toString(jobIdentity.getPid()), Integer.toString(jobIdentity.getCid()), jobName);
			while (jobServer.getJastJobExecutionStatus(jobName, jobIdentity) == -1) {
				TimeUtil.sleep(1000);
			}
		} catch (ActaException e) {
			throw new BobjDiException("Error stopping SAP Business Objects Data Services job", e);
		} catch (Exception e) {
			throw new BobjDiException("Error getting SAP Business Objects Data Services job status", e);
		}
		return true;
	}

	private static ActaJobServerInterface getJobServer(ObjConfigurationBobj31Ds config) {
		return new ActaJobServerInterface(config.getJobServerName() + ":" + config.getJobServerPort(), "");
	}

	/**
	 * The job server's command line: repository, credentials (or -g), job and monitor sample rate.
	 */
	private static String getExecutionString(ObjConfigurationBobj31Ds config, String jobName, int sampleRate) throws AgileException {
		String executionString = " -PLocaleUTF8 " + " -S" + config.getRepServerName() + " -N" + config.getDbType() + " -Q" + config.getDbName();
		if (!StringUtil.isStringEmptyOrNull(config.getUsername())) {
			executionString += " -U" + config.getUsername() + " -P" + DataEncrypter.getInstance().decryptString(config.getPassword());
		} else {
			executionString += " -g ";
		}
		return executionString + " -s" + jobName + " -r" + sampleRate + " -T14 -ncollect_cache_stats " + " -nCollectCacheSize " + " -LocaleGV ";
	}
}
