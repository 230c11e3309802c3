package com.zendenia.bobj40ds;

import com.zendenia.bobj40ds.bo.TaskBobj40Ds;
import com.zendenia.bobj40ds.configuration.bo.ObjConfigurationBobj40Ds;
import com.zendenia.core.exceptions.AgileNoResultException;

/**
 * Links Data Services 4.x tasks and their configuration.
 */
public interface IBobj40DsMgr {

	/**
	 * The task's configuration, initialized when initialize is true.
	 *
	 * @throws AgileNoResultException when the task has none
	 */
	ObjConfigurationBobj40Ds getConfiguration(TaskBobj40Ds task, boolean initialize) throws AgileNoResultException;

	void addConfiguration(ObjConfigurationBobj40Ds configuration, TaskBobj40Ds task);

	void removeConfiguration(ObjConfigurationBobj40Ds configuration, TaskBobj40Ds task);
}
