/*
 * Wraps the task trigger UI manager in a transaction opened on the connection of the task being
 * edited, so the UI loads, previews and saves a trigger through one entry point. Each method gets
 * the task's connection from the connection manager, opens a transaction on it and delegates to
 * the UI manager. A finally block then rolls back any transaction still active, so a thrown
 * exception leaves nothing committed. Loading and saving commit, but applying relationships does
 * not.
 */
package com.zendenia.tasktrigger.ui.internal;

import com.zendenia.core.base.dao.ITransaction;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.repository.IConnectionMgr;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.tasktrigger.ITaskTriggerMgr;
import com.zendenia.tasktrigger.bo.TaskTrigger;
import com.zendenia.tasktrigger.ui.internal.transferobj.TaskTriggerTransferObj;
import com.zendenia.ui.internal.IExecutionUnitUiMgr;
import com.zendenia.util.Assert;

public class BusinessLogicTaskTriggerUi implements
		IBusinessLogicTaskTriggerUi {

	private ITaskTriggerMgr taskTriggerMgr;
	
	private IConnectionMgr connectionMgr;

	private ITaskTriggerUiMgr taskTriggerUiMgr;
	
	private IExecutionUnitUiMgr executionUnitUiMgr;
	
	/* (non-Javadoc)
	 * @see com.zendenia.tasktrigger.ui.internal.IBusinessLogicTaskTriggerUi#getTaskTriggerTransferObject(com.zendenia.core.executionUnit.bo.ObjTaskDefinition, com.zendenia.core.executionUnit.bo.ObjGroup)
	 */
	@Override
	public TaskTriggerTransferObj getTaskTriggerTransferObject(
			ObjTaskDefinition<TaskTrigger> taskTrigger,
			ObjGroup parent)
			throws AgileException {
		
		Assert.isNotNull(taskTrigger);
		TaskTriggerTransferObj transferObject = null;
		ITransaction transaction = null;
		try {
			IConnection connection = getConnectionMgr().getConnection(taskTrigger);
			transaction = getConnectionMgr().getTransaction(connection);
			transferObject = getTaskTriggerUiMgr().getTaskTriggerTransferObj(taskTrigger);
			Assert.isNotNull(transferObject);
			
			// A given parent group is marked checked in the transfer object's parent set, so the
			// editor shows it selected. Null leaves the parent set as the UI manager built it.
			if(parent != null) {
				transferObject.getParents().check(parent);
			}
			
			// The commit comes after the assert and the parent check, so a failure in either skips
			// it and the finally block rolls back instead.
			transaction.commitTransaction();
		}
		finally {
			if(transaction != null) {
				transaction.rollbackIfActive();
			}
		}
		return transferObject;
	}

	@Override
	public TaskTriggerTransferObj applyRelationships(
			TaskTriggerTransferObj transferObj) throws AgileException {
		Assert.isNotNull(transferObj);
		
		ObjTaskDefinition<TaskTrigger> task = transferObj.getObject();
		
		ITransaction transaction = null;
		try {
			IConnection connection = getConnectionMgr().getConnection(task);
			transaction = getConnectionMgr().getTransaction(connection);
			
			// No commit is issued here, so the finally block rolls back whatever is left active in
			// the transaction. The changes reach the caller only through the returned transfer
			// object.
			return getTaskTriggerUiMgr().applyRelationships(transferObj);
		}
		finally {
			if(transaction != null) {
				transaction.rollbackIfActive();
			}
		}
	}

	@Override
	public void save(TaskTriggerTransferObj transferObject)
			throws AgileException {
		Assert.isNotNull(transferObject);
		
		ObjTaskDefinition<TaskTrigger> task = transferObject.getObject();
		
		ITransaction transaction = null;
		try {
			IConnection connection = getConnectionMgr().getConnection(task);
			transaction = getConnectionMgr().getTransaction(connection);
			
			// A task already persisted is merged and a new one is persisted. Both paths validate
			// and apply relationships in the UI manager before writing, and the merge result is
			// stored back into the same transfer object.
			if(task.checkPersisted()) {
				getTaskTriggerUiMgr().mergeTaskTriggerTransferObj(transferObject);
			}
			else {
				getTaskTriggerUiMgr().persistTaskTriggerTransferObj(transferObject);
			}
			
			
			transaction.commitTransaction();
		}
		finally {
			if(transaction != null) {
				transaction.rollbackIfActive();
			}
		}
	}

	public IConnectionMgr getConnectionMgr() {
		return connectionMgr;
	}

	public void setConnectionMgr(IConnectionMgr connectionMgr) {
		this.connectionMgr = connectionMgr;
	}

	public ITaskTriggerUiMgr getTaskTriggerUiMgr() {
		return taskTriggerUiMgr;
	}

	public void setTaskTriggerUiMgr(ITaskTriggerUiMgr taskTriggerUiMgr) {
		this.taskTriggerUiMgr = taskTriggerUiMgr;
	}

	public IExecutionUnitUiMgr getExecutionUnitUiMgr() {
		return executionUnitUiMgr;
	}

	public void setExecutionUnitUiMgr(IExecutionUnitUiMgr executionUnitUiMgr) {
		this.executionUnitUiMgr = executionUnitUiMgr;
	}

	public ITaskTriggerMgr getTaskTriggerMgr() {
		return taskTriggerMgr;
	}

	public void setTaskTriggerMgr(ITaskTriggerMgr taskTriggerMgr) {
		this.taskTriggerMgr = taskTriggerMgr;
	}
}
