/*
 * Runs a task trigger. Within one transaction it initializes the task through the base manager,
 * reads its TaskTrigger implementation and updates the target external event through the event
 * manager according to the status code. The connection, event and base managers must be set before
 * trigger is called. Logging brackets the call, and the finally block calls rollbackIfActive on
 * any transaction that was opened, so a failure after that point does not leave work committed.
 */
package com.zendenia.tasktrigger.businesslogic;

import com.zendenia.core.base.IBaseMgr;
import com.zendenia.core.base.dao.ITransaction;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.event.IEventMgr;
import com.zendenia.core.event.bo.ObjEventExternal;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.log.provider.ILogProvider;
import com.zendenia.core.repository.IConnectionMgr;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.tasktrigger.ITaskTriggerMgr;
import com.zendenia.tasktrigger.bo.TaskTrigger;
import com.zendenia.util.Assert;
import com.zendenia.util.LogUtil;

public class BusinessLogicTaskTrigger implements IBusinessLogicTaskTrigger
{
	private IEventMgr eventMgr;
	private IConnectionMgr connectionMgr;
	private ITaskTriggerMgr taskTriggerMgr;
	private IBaseMgr baseMgr;
	
	@Override
	public ObjTaskDefinition<TaskTrigger> trigger(ObjTaskDefinition<TaskTrigger> task) throws AgileException
	{
		fetchLogProvider().logBeginMethod(task);
		ITransaction transaction = null;
		
		try
		{
			IConnection connection = getConnectionMgr().getConnection(task);
			transaction = getConnectionMgr().getTransaction(connection);
			
			// The later steps use the initialized copy, not the argument, and this copy is what
			// the method returns.
			ObjTaskDefinition<TaskTrigger> workingTask = getBaseMgr().initialize(task);
			
			ObjEventExternal externalEvent = workingTask.getTaskImplementation().getTarget();
			
			// Checks that the trigger has a target before any status change is made.
			Assert.isNotNull(externalEvent);
			
			// Codes 0 and 1 set TRUE or FALSE with false as the last argument, and 3 and 4 set the
			// same values with true. Code 2 toggles. Any other code matches no case, so no update
			// is made, yet the transaction still commits.
			switch (workingTask.getTaskImplementation().getStatus())
			{
			case TaskTrigger.STATUS_TRUE:
				externalEvent = getEventMgr().updateStatus(externalEvent, EnmInstanceStatus.TRUE, false);
				break;
			case TaskTrigger.STATUS_FALSE:
				externalEvent = getEventMgr().updateStatus(externalEvent, EnmInstanceStatus.FALSE, false);
				break;

			case TaskTrigger.FORCE_TRUE:
				externalEvent = getEventMgr().updateStatus(externalEvent, EnmInstanceStatus.TRUE, true);
				break;
			case TaskTrigger.FORCE_FALSE:
				externalEvent = getEventMgr().updateStatus(externalEvent, EnmInstanceStatus.FALSE, true);
				break;
			case TaskTrigger.STATUS_TOGGLE:
				externalEvent = getEventMgr().toggle(externalEvent);
				break;
			}

			transaction.commitTransaction();
			
			return workingTask;
		}
		finally
		{
			// The transaction is still null when getting the connection or the transaction threw,
			// so there is nothing to roll back.
			if (transaction != null)
				transaction.rollbackIfActive();
			fetchLogProvider().logEndMethod();
		}
	}

	public IEventMgr getEventMgr()
	{
		return eventMgr;
	}

	public void setEventMgr(IEventMgr eventMgr)
	{
		this.eventMgr = eventMgr;
	}

	public ITaskTriggerMgr getTaskTriggerMgr()
	{
		return taskTriggerMgr;
	}

	public void setTaskTriggerMgr(ITaskTriggerMgr taskTriggerMgr)
	{
		this.taskTriggerMgr = taskTriggerMgr;
	}

	public IConnectionMgr getConnectionMgr()
	{
		return connectionMgr;
	}

	public void setConnectionMgr(IConnectionMgr connectionMgr)
	{
		this.connectionMgr = connectionMgr;
	}

	public IBaseMgr getBaseMgr()
	{
		return baseMgr;
	}

	public void setBaseMgr(IBaseMgr baseMgr)
	{
		this.baseMgr = baseMgr;
	}

	/**
	 * Looks the provider up on every call rather than caching it.
	 */
	public ILogProvider fetchLogProvider()
	{
		return LogUtil.getLogProvider(BusinessLogicTaskTrigger.class);
	}
}
