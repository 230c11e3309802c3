package com.zendenia.bobj31ds;

import com.zendenia.bobj31ds.bo.TaskBobj31Ds;
import com.zendenia.bobj31ds.configuration.bo.ObjConfigurationBobj31Ds;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileNoResultException;

/**
 * Links Data Services 3.1 tasks and their configuration.
 */
public interface IBobj31DsMgr {

	public void addConfiguration(ObjConfigurationBobj31Ds configuration, TaskBobj31Ds task);

	/**
	 * The task's configuration, read from the stored task when isReloadObject is set.
	 */
	public ObjConfigurationBobj31Ds getConfiguration(TaskBobj31Ds task, boolean isReloadObject) throws AgileNoResultException, AgileDaoException;

	public void removeConfiguration(ObjConfigurationBobj31Ds configuration, TaskBobj31Ds task);
}
