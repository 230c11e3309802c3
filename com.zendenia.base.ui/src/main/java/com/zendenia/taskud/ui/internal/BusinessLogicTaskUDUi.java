/*
 * Loads and saves user-defined task definitions for the UI, each inside a transaction opened on
 * the connection that the connection manager picks for the task. Reading and writing are delegated
 * to the injected task manager, and validation runs before a save opens its transaction. Both
 * methods commit on success and, in finally, roll back any transaction still active, so a thrown
 * exception leaves nothing committed.
 */
package com.zendenia.taskud.ui.internal;

import com.zendenia.core.base.dao.ITransaction;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.log.provider.ILogProvider;
import com.zendenia.core.repository.IConnectionMgr;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.taskud.bo.TaskUD;
import com.zendenia.ui.internal.BusinessLogicUi;
import com.zendenia.ui.internal.transferobj.TaskDefinitionTransferObj;
import com.zendenia.util.Assert;
import com.zendenia.util.LogUtil;

public class BusinessLogicTaskUDUi implements IBusinessLogicTaskUDUi
{

	private IConnectionMgr connectionMgr;
	private ITaskUDUiMgr taskUDUiMgr;
	private IValidationTaskUDUiMgr validationTaskUDUiMgr;

	@Override
	public TaskDefinitionTransferObj<TaskUD> getTaskUDTransferObject(ObjTaskDefinition<TaskUD> task, ObjGroup parent) throws AgileException
	{
		Assert.isNotNull(task);

		TaskDefinitionTransferObj<TaskUD> transferObject = null;
		ITransaction tx = null;
		try
		{
			IConnection connection = getConnectionMgr().getConnection(task);
			tx = getConnectionMgr().getTransaction(connection);

			transferObject = this.getTaskUDUiMgr().getTaskUDTransferObj(task);

			Assert.isNotNull(transferObject);

			// When a parent is given it is marked in the transfer object's parents set; a null
			// parent leaves that set as built.
			if(parent != null)
			{
				transferObject.getParents().check(parent);
			}

			tx.commitTransaction();
		}
		finally
		{
			if(tx != null)
			{
				tx.rollbackIfActive();
			}
		}
		return transferObject;
	}

	@Override
	public void save(TaskDefinitionTransferObj<TaskUD> transferObject) throws AgileException
	{
		Assert.isNotNull(transferObject, "Cannot have a null Obj as parameter");
		ObjTaskDefinition<TaskUD> task = transferObject.getObject();
		ITransaction tx = null;
		// Validation runs before the transaction, so a rejected task never opens one; the task
		// manager validates again inside merge and persist.
		this.getValidationTaskUDUiMgr().validate(task);
		try
		{
			IConnection connection = getConnectionMgr().getConnection(task);
			tx = getConnectionMgr().getTransaction(connection);
			// Tasks already persisted are merged, and new ones are persisted.
			if(task.checkPersisted())
			{
				this.getTaskUDUiMgr().mergeTaskUDTransferObj(transferObject);
			}
			else
			{
				this.getTaskUDUiMgr().persistTaskUDTransferObj(transferObject);
			}
			tx.commitTransaction();
		}
		finally
		{
			this.rollbackTransactionIfRunning(tx);
			// Runs on every exit, including failures.
			this.fetchLogProvider().logEndMethod();
		}
	}

	//
	// Getters / Setters
	//
	public IConnectionMgr getConnectionMgr()
	{
		return connectionMgr;
	}

	public void setConnectionMgr(IConnectionMgr connectionMgr)
	{
		this.connectionMgr = connectionMgr;
	}

	public ITaskUDUiMgr getTaskUDUiMgr()
	{
		return taskUDUiMgr;
	}

	public void setTaskUDUiMgr(ITaskUDUiMgr taskUDUiMgr)
	{
		this.taskUDUiMgr = taskUDUiMgr;
	}

	public IValidationTaskUDUiMgr getValidationTaskUDUiMgr()
	{
		return validationTaskUDUiMgr;
	}

	public void setValidationTaskUDUiMgr(IValidationTaskUDUiMgr validationTaskUDUiMgr)
	{
		this.validationTaskUDUiMgr = validationTaskUDUiMgr;
	}

	public ILogProvider fetchLogProvider()
	{
		return LogUtil.getLogProvider(BusinessLogicUi.class);
	}

	/**
	 * A null tx means getConnection or getTransaction threw before a transaction was opened.
	 */
	private void rollbackTransactionIfRunning(final ITransaction tx) throws AgileDaoException
	{
		if(tx == null)
		{
			return;
		}

		tx.rollbackIfActive();
	}

}
