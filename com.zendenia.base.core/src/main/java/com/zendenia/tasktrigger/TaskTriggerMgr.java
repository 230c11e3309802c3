/*
 * Finds the task triggers aimed at an external event. It picks a connection for that event through
 * the connection manager, then hands the query to the ITaskTriggerDao obtained from the DAO
 * factory for that connection. The connection manager must be set through setConnectionMgr before
 * getTasks is called.
 */
package com.zendenia.tasktrigger;

import com.zendenia.core.base.dao.DAOFactory;
import com.zendenia.core.event.bo.ObjEventExternal;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.IConnectionMgr;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.tasktrigger.bo.TaskTrigger;
import com.zendenia.tasktrigger.dao.ITaskTriggerDao;

import java.util.List;

public class TaskTriggerMgr implements ITaskTriggerMgr
{
	private IConnectionMgr connectionMgr;
	
	@Override
	public List<TaskTrigger> getTasks(ObjEventExternal externalEvent) throws AgileException
	{
		IConnection connection = getConnectionMgr().getConnection(externalEvent);
		
		ITaskTriggerDao dao = DAOFactory.getDAOFactory(connection).getDAOService(ITaskTriggerDao.class);
		
		return dao.getTasks(externalEvent);
	}
	
	public void setConnectionMgr(IConnectionMgr connectionMgr)
	{
		this.connectionMgr = connectionMgr;
	}
		
	public IConnectionMgr getConnectionMgr()
	{
		return connectionMgr;
	}
	
}
