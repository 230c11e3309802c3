package com.zendenia.bobj40ds.api;

import com.acta.rw.JobIdentity;
import com.zendenia.bobj40ds.bo.TaskBobj40Ds;
import com.zendenia.bobj40ds.configuration.bo.ObjConfigurationBobj40Ds;
import com.zendenia.core.exceptions.AgileException;

import java.util.Set;

/**
 * The Data Services 4.x calls of one DS version (Bobj40DsApiFactory gives the one of a version).
 * The configuration's password is the stored, encrypted one.
 */
public interface IDsApi {

	/** Logs on to the configuration's CMS and returns the job servers ("host:port") it knows. */
	Set<String> getJobServers(ObjConfigurationBobj40Ds configuration) throws AgileException;

	/** Logs on to the CMS and checks that it knows the configuration's job server. */
	void testConfiguration(ObjConfigurationBobj40Ds configuration) throws AgileException;

	/** Logs on to the CMS and launches the task's job on the job server of its configuration. */
	JobIdentity launchJob(TaskBobj40Ds task) throws AgileException;
}
