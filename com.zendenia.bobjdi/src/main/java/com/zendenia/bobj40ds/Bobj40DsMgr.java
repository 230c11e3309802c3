/*
 * Reads and changes the link between a Data Services 4.x task and its configuration. Adding and
 * removing go through the configuration, which updates its task set and the task's pointer
 * together.
 */
package com.zendenia.bobj40ds;

import com.zendenia.bobj40ds.bo.TaskBobj40Ds;
import com.zendenia.bobj40ds.configuration.bo.ObjConfigurationBobj40Ds;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.util.Assert;

public class Bobj40DsMgr implements IBobj40DsMgr {

	@Override
	public ObjConfigurationBobj40Ds getConfiguration(TaskBobj40Ds task, boolean initialize) throws AgileNoResultException {
		Assert.isNotNull(task);
		ObjConfigurationBobj40Ds configuration = task.getConfiguration();
		if (configuration == null) {
			throw new AgileNoResultException("No configuration associated with this task");
		}
		// Initializing is optional, so callers that only need the reference can skip it.
		if (initialize) {
			configuration.initialize();
		}
		return configuration;
	}

	@Override
	public void addConfiguration(ObjConfigurationBobj40Ds configuration, TaskBobj40Ds task) {
		configuration.addTask(task);
	}

	@Override
	public void removeConfiguration(ObjConfigurationBobj40Ds configuration, TaskBobj40Ds task) {
		configuration.removeTask(task);
	}
}
