/*
 * Builds command-line strings for the job server and uses ActaJobServerInterface to launch, stop
 * and watch jobs. testConfiguration launches a job named FAKE_JOB_NAME only to check the
 * repository connection. startTask launches the task's job and stores its JobIdentity in the
 * BoxiContext, and stopTask reads that identity, so it must run after startTask. Both launch paths
 * then call waitTestJobStatus, which turns a nonzero final status into an exception carrying the
 * job's error log. Launches from startTask and all status polls in waitTestJobStatus go through
 * the one shared executor.
 */
package com.zendenia.bobjdi;

import com.acta.rw.ActaJobServerInterface;
import com.acta.rw.JobIdentity;
import com.acta.util.ActaException;
import com.acta.util.ActaLogFile;
import com.zendenia.bobjdi.bo.ObjGlobalVarBobjDi;
import com.zendenia.bobjdi.bo.TaskBobjDi;
import com.zendenia.bobjdi.configuration.bo.ObjConfigurationBobjDi;
import com.zendenia.bobjdi.exceptions.BobjDiException;
import com.zendenia.bobjdi.exceptions.BobjDiFailureException;
import com.zendenia.bobjdi.exceptions.BobjDiTaskFailureException;
import com.zendenia.bobjdi.processor.BoxiContext;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.util.Assert;
import com.zendenia.util.DataEncrypter;
import com.zendenia.util.StringUtil;
import com.zendenia.util.TimeUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BobjDiUtil {

	public static final String FAKE_JOB_NAME = "6348559222173899869";
	public static final long CONFIG_TEST_TIMEOUT_MILLIS = 10000L;
	
	/**
	 * Passed as timeoutMillis to make waitTestJobStatus poll with no time limit, because only
	 * values above zero turn the timeout check on.
	 */
	public static final long DI_NO_TIMEOUT = -1L;
	

	/**
	 * Has a single worker thread shared by every caller, so submitted launches and status polls
	 * wait in a queue and run one at a time in the order they were submitted.
	 */
	public static final ExecutorService service = Executors.newFixedThreadPool(1);
	
	/**
	 * Tests a connection
	 * @param config
	 * @throws BobjDiException if an error was encountered while accessing BO
	 */
	public static void testConfiguration(final ObjConfigurationBobjDi config) throws BobjDiException{
		final ActaJobServerInterface jobServer = new ActaJobServerInterface(config.getJobServerName() + ":" + config.getJobServerPort(), "");
		JobIdentity jobIdentity;
		try {
			String executionString = " -PLocaleUTF8 " + " -S" + config.getRepServerName() + " -N" + config.getDbType() + " -Q" + config.getDbName();
			if (!StringUtil.isStringEmptyOrNull(config.getUsername())){
				// The password is kept encrypted and is decrypted only while the command string is
				// built.
				executionString += " -U" + config.getUsername() + " -P" + DataEncrypter.getInstance().decryptString(config.getPassword());
			}else{
				// With no username, -g takes the place of the -U/-P pair.
				executionString += " -g ";
			}
			// Uses the fixed job name and an -r value of 1000, where startTask passes the task's
			// job name and monitor sample rate.
			executionString += " -s" + FAKE_JOB_NAME + " -r1000 -T14 -ncollect_cache_stats "  + " -nCollectCacheSize "  + " -LocaleGV "  ;
			
			jobIdentity = jobServer.launchJob(executionString);
		} catch (Exception e1) {
			throw new BobjDiException("Error while testing configuration", e1);
		}    
		try {
			// Polls for at most CONFIG_TEST_TIMEOUT_MILLIS; if that time runs out the status is
			// still -1, which waitTestJobStatus reports as a failure.
			waitTestJobStatus(FAKE_JOB_NAME, jobServer, jobIdentity, CONFIG_TEST_TIMEOUT_MILLIS);
		} catch(Exception e) {
			// Only the exception's message decides the outcome: if it mentions FAKE_JOB_NAME the
			// test passes, otherwise the exception is wrapped and rethrown.
			if (!e.getMessage().contains(FAKE_JOB_NAME)) throw new BobjDiException("Error while testing configuration", e);
			// In the case this exception is thrown despite connection configuration being correct, ignore it
		}
	}
	
	/**
	 * Runs the Task and waits for it to finish
	 * @param task
	 * @param context receives the identity of the launched job
	 */
	public static void startTask(final TaskBobjDi task,BoxiContext context) throws AgileException{
		Assert.isNotNull(task, "Cannot have a null Obj as parameter");
		
		final ObjConfigurationBobjDi config = task.getConfiguration();
		final ActaJobServerInterface jobServer = new ActaJobServerInterface(config.getJobServerName() + ":" + config.getJobServerPort(), "");
		try {
			String executionString = " -PLocaleUTF8 " + " -S" + config.getRepServerName() + " -N" + config.getDbType() + " -Q" + config.getDbName();
			if (!StringUtil.isStringEmptyOrNull(config.getUsername())){
				executionString += " -U" + config.getUsername() + " -P" + DataEncrypter.getInstance().decryptString(config.getPassword());
			} else {
				executionString += " -g ";
			}
			executionString += " -s" + task.getJobName().expand() + " -r" + task.getMonitorSampleRate() + " -T14 -ncollect_cache_stats "  + " -nCollectCacheSize "  + " -LocaleGV "  ;
			
			
			// -Ksp is added only when a system configuration exists and its value is non-empty.
			if ((task.getSystemConfiguration() != null) && (!StringUtil.isStringEmptyOrNull(task.getSystemConfiguration().getValue()))){
				executionString += " -Ksp" + task.getSystemConfiguration().getValue();
			} 
			String globalVarsForExecution = "";
			Set<ObjGlobalVarBobjDi> globalVars = task.getGlobalVars();
			for (ObjGlobalVarBobjDi currGv : globalVars) {
				globalVarsForExecution += currGv.getName() + "=" + currGv.getValue() + ";";
			}
			// For example, a=1 and b=2 give "a=1;b=2;", then -GV"a=1;b=2; and, after the last
			// semicolon is cut and a quote added, -GV"a=1;b=2". An empty set adds nothing.
			if (globalVars.size() > 0){
				globalVarsForExecution = " -GV\"" + globalVarsForExecution;
				globalVarsForExecution = globalVarsForExecution.substring(0, globalVarsForExecution.length()-1); //remove last character
				globalVarsForExecution += "\"";
			}
			
			executionString += globalVarsForExecution;
			
			final String finalString = executionString;
			
			final Callable<JobIdentity> callable = new Callable<JobIdentity>() {   
		        @Override   
		        public JobIdentity call() throws Exception{     
		    		return (jobServer.launchJob(finalString));
		        }   
		    };
		    
		    // get() blocks this thread until the shared worker has run the launch, so a queued
		    // status poll from another caller delays it.
		    final Future<JobIdentity> jobIdntFuture = service.submit(callable);
		    
		    context.setJobIdentity(jobIdntFuture.get());
			
		}catch (InterruptedException e) {
			// An interrupt while waiting on get() is reported as the max duration being reached.
			throw new AgileException("Max duration was reached before task could finish. Task aborted.");
			
		}catch (Exception e) {
			throw new BobjDiException("Error getting SAP Business Objects DI job status", e);
		}    
		// Runs only once the identity is stored in the context, and waits with no time limit until
		// the server reports a status other than -1.
		waitTestJobStatus(task.getJobName().expand(), jobServer, context.getJobIdentity(), DI_NO_TIMEOUT);
	}
	
	/**
	 * Stops the Task and waits until the job server reports a status for it
	 * @param task
	 * @param context holds the identity of the running job
	 * @return true once the job has stopped
	 */
	public static boolean stopTask(final TaskBobjDi task,BoxiContext context) throws AgileException{
		Assert.isNotNull(task, "Cannot have a null Obj as parameter");
		
		final ObjConfigurationBobjDi config = task.getConfiguration();
		final JobIdentity jobIdentity = context.getJobIdentity();
		// The identity's pid and cid are what the server needs to find the job to stop.
		Assert.isNotNull(jobIdentity, "Job Identity missing: job was not started or server failure");
		
		final ActaJobServerInterface jobServer = new ActaJobServerInterface(config.getJobServerName() + ":" + config.getJobServerPort(), "");
		
		int t = -1;
		
		try {
			jobServer.stopJobWithID(Integer.toString(jobIdentity.getPid()), Integer.toString(jobIdentity.getCid()), task.getJobName().expand());
			
		} catch (ActaException e) {
			throw new BobjDiException("Error stopping SAP Business Objects DI job", e);
		}
		
		// Polls once a second with no timeout until the status is no longer -1. The value itself
		// is not checked, so any reported status returns true.
		while (t == -1) {
			TimeUtil.sleep(1000);
			try {
				t =jobServer.getJastJobExecutionStatus(task.getJobName().expand(), jobIdentity);
			} catch (IOException e) {
				throw new BobjDiException("Error getting SAP Business Objects DI job status", e);
			} catch (Exception e) {
				throw new BobjDiException("Error getting SAP Business Objects DI job status", e);
			} 
		}
		return true;
	}
	
	/**
	 * Polls the job status once a second until it is no longer -1, or until timeoutMillis has
	 * passed if it is above zero, then turns a nonzero result into an exception.
	 */
	public static void waitTestJobStatus(final String taskExpandedJobName,
			final ActaJobServerInterface jobServer, final JobIdentity jobIdentity,
			final long timeoutMillis) throws BobjDiException, BobjDiFailureException {
		
	    Callable<Integer> callable;
		long initTime = System.currentTimeMillis();
		int t = -1;
		while (t == -1) {
			TimeUtil.sleep(1000);
			// The timeout is checked after the sleep and before the poll, so 10000 ms gives about
			// ten polls. Breaking out here leaves t at -1.
			if ((timeoutMillis > 0) && ((System.currentTimeMillis() - initTime) > timeoutMillis)) break;
			try {
				callable = new Callable<Integer>() {   
			        @Override   
			        public Integer call() throws Exception{     
			    		return new Integer(jobServer.getJastJobExecutionStatus(taskExpandedJobName, jobIdentity));
			        }   
			    };  
			    Future<Integer> future = service.submit(callable);   
			    // Waits for the worker thread to return the status. Any exception, including one
			    // thrown by the call itself, ends the wait with BobjDiException.
			    t = future.get();  
				
			} catch (Exception e) {
				throw new BobjDiException("Error getting SAP Business Objects DI job status", e);
			} 
		}
		// 0 means the job succeeded
		if (t != 0){
			ArrayList<?> log = null;
			String errorMessage = "";
			try {
				// If the error log can't be fetched, log stays null and the failure is reported
				// with errorMessage only.
				log = jobServer.getLog(new ActaLogFile(jobIdentity.getErrorlog()));
			} catch (ActaException e) {
				errorMessage += "Error while retrieving the error log";
			}
			if (log != null){
				for (Object currLog : log) {
					 // Log entries are joined through their string form with no separator.
					 errorMessage += currLog;
				}
			}
			// Status 1 gives BobjDiTaskFailureException; any other nonzero value, including -1
			// after a timeout, gives BobjDiFailureException.
			if (t == 1) {
				throw new BobjDiTaskFailureException("Failure executing SAP Business Objects DI Task\n" + errorMessage);
			} else {
				throw new BobjDiFailureException("Failure executing SAP Business Objects DI Task\n" + errorMessage);
			}
		}
	}
	
	
	
	
}
