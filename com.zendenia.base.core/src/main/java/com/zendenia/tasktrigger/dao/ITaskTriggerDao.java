/*
 * DAO contract for fetching the task triggers whose target is a given external event, reporting
 * storage errors as AgileDaoException.
 */
package com.zendenia.tasktrigger.dao;

import com.zendenia.core.base.dao.IBaseDao;
import com.zendenia.core.event.bo.ObjEventExternal;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.tasktrigger.bo.TaskTrigger;

import java.util.List;

public interface ITaskTriggerDao extends IBaseDao
{
	public List<TaskTrigger> getTasks(ObjEventExternal externalEvent) throws AgileDaoException;
}
