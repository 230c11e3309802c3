/*
 * Talks to Data Services 4.x. Each public call first logs on to the CMS with the configuration's
 * user name and decrypted password. It then lists the job servers the CMS knows, checks the
 * configured one among them, or builds a job server command line and launches the task's job. The
 * single constructor flag decides how the repository is named in that command line.
 */
package com.zendenia.bobj40ds.api;

import com.acta.rw.ActaJobServerInterface;
import com.acta.rw.JobIdentity;
import com.crystaldecisions.sdk.framework.CrystalEnterprise;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.zendenia.bobj40ds.bo.ObjGlobalVarBobj40Ds;
import com.zendenia.bobj40ds.bo.TaskBobj40Ds;
import com.zendenia.bobj40ds.configuration.bo.ObjConfigurationBobj40Ds;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.util.DataEncrypter;
import com.zendenia.util.StringUtil;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Data Services 4.x through the BusinessObjects platform: a CMS logon, the job servers the CMS
 * knows, and jobs launched on a job server with the repository and the CMS credentials.
 */
public class DsApi implements IDsApi {

	/** True up to 4.0 SP2, where the repository is named by its database (-Q), else by its name (-R). */
	private final boolean repositoryByDatabase;

	public DsApi(boolean repositoryByDatabase) {
		this.repositoryByDatabase = repositoryByDatabase;
	}

	@Override
	public Set<String> getJobServers(ObjConfigurationBobj40Ds configuration) throws AgileException {
		IEnterpriseSession session = logon(configuration);
		try {
			Set<String> jobServers = new LinkedHashSet<String>();
			for (String jobServer : new ActaJobServerInterface(session.getCMSName(), "").getJobServers()) {
				// Names are trimmed, so the set holds the bare names that testConfiguration
				// compares the configured job server with.
				jobServers.add(jobServer.trim());
			}
			return jobServers;
		} catch (Exception e) {
			throw new AgileException("Error getting the job servers of " + configuration.getCmsName(), e);
		} finally {
			// Logging off in finally ends the session whether or not the listing fails.
			session.logoff();
		}
	}

	@Override
	public void testConfiguration(ObjConfigurationBobj40Ds configuration) throws AgileException {
		if (!getJobServers(configuration).contains(configuration.getJobServerName())) {
			throw new AgileException("Job server " + configuration.getJobServerName() + " is not known to " + configuration.getCmsName());
		}
	}

	@Override
	public JobIdentity launchJob(TaskBobj40Ds task) throws AgileException {
		ObjConfigurationBobj40Ds config = task.getConfiguration();
		// This logon only proves that the CMS accepts the credentials; the session ends at once
		// and the launch itself does not use it.
		logon(config).logoff();
		// For example, a 4.0 SP2 configuration with CMS cms1 and database ds gives " -PLocaleUTF8
		// -Scms1 -Qds ...", and a later version gives " -Rds" instead.
		String commandLine = " -PLocaleUTF8 -S" + config.getCmsName() + (repositoryByDatabase ? " -Q" : " -R") + config.getDbName()
				+ " -U" + config.getUsername() + " -P" + DataEncrypter.getInstance().decryptString(config.getPassword())
				+ " -s" + task.getJobName().expand();
		if (task.getSystemConfiguration() != null && !StringUtil.isStringEmptyOrNull(task.getSystemConfiguration().getValue())) {
			commandLine += " -Ksp" + task.getSystemConfiguration().getValue();
		}
		String globalVars = "";
		for (ObjGlobalVarBobj40Ds globalVar : task.getGlobalVars()) {
			// Joins the variables as name=value separated by semicolons, in the set's iteration
			// order; A=1 and B=2 give -GV"A=1;B=2" or the reverse order.
			globalVars += (globalVars.isEmpty() ? "" : ";") + globalVar.getName() + "=" + globalVar.getValue();
		}
		if (!globalVars.isEmpty()) {
			commandLine += " -GV\"" + globalVars + "\"";
		}
		try {
			return new ActaJobServerInterface(config.getJobServerName(), "").launchJob(commandLine);
		} catch (Exception e) {
			throw new AgileException("Error launching SAP Business Objects Data Services job", e);
		}
	}

	private IEnterpriseSession logon(ObjConfigurationBobj40Ds configuration) throws AgileException {
		try {
			return CrystalEnterprise.getSessionMgr().logon(configuration.getUsername(),
					DataEncrypter.getInstance().decryptString(configuration.getPassword()), configuration.getCmsName(), "secEnterprise");
		} catch (AgileException e) {
			throw e;
		} catch (Exception e) {
			throw new AgileException("Error logging on to " + configuration.getCmsName(), e);
		}
	}
}
