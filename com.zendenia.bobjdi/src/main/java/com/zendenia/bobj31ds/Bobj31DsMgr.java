/*
 * Links Data Services 3.1 tasks and their configuration through the configuration's addTask and
 * removeTask, which update both sides. It returns a task's configuration either from the given
 * object or from the copy the base manager finds by the task's uuid. setBaseMgr must be called
 * before getConfiguration is called with isReloadObject set.
 */
package com.zendenia.bobj31ds;

import com.zendenia.bobj31ds.bo.TaskBobj31Ds;
import com.zendenia.bobj31ds.configuration.bo.ObjConfigurationBobj31Ds;
import com.zendenia.core.base.IBaseMgr;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.util.Assert;

public class Bobj31DsMgr implements IBobj31DsMgr {

	private IBaseMgr baseMgr;

	@Override
	public void addConfiguration(ObjConfigurationBobj31Ds configuration, TaskBobj31Ds task) {
		Assert.isNotNull(configuration);
		Assert.isNotNull(task);
		configuration.addTask(task);
	}

	@Override
	public ObjConfigurationBobj31Ds getConfiguration(TaskBobj31Ds task, boolean isReloadObject) throws AgileNoResultException, AgileDaoException {
		Assert.isNotNull(task);
		TaskBobj31Ds retrievedTask = task;
		// another repository failure is reported as a DAO one
		if (isReloadObject) try {
			// Reached only with isReloadObject set. The two exceptions caught first pass through
			// unchanged, so the AgileException catch below wraps just the rest.
			retrievedTask = getBaseMgr().findByUuid(task);
		} catch (AgileNoResultException | AgileDaoException e) {
			throw e;
		} catch (AgileException e) {
			throw new AgileDaoException(e.getMessage(), e);
		}
		return retrievedTask.getConfiguration();
	}

	@Override
	public void removeConfiguration(ObjConfigurationBobj31Ds configuration, TaskBobj31Ds task) {
		Assert.isNotNull(configuration);
		Assert.isNotNull(task);
		configuration.removeTask(task);
	}

	public IBaseMgr getBaseMgr() {
		return baseMgr;
	}

	public void setBaseMgr(IBaseMgr baseMgr) {
		this.baseMgr = baseMgr;
	}
}
