/*
 * Bridges the editor and the file-notification UI manager by wrapping each load and save in a
 * transaction on the connection that owns the task. Both methods follow the same shape: get the
 * connection, open a transaction, do the work and commit. In finally they call rollbackIfActive,
 * so an exception before the commit does not leave the transaction open.
 */
package com.zendenia.notification.ui.file.internal;

import com.zendenia.core.base.dao.ITransaction;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.IExecutionUnitMgr;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.repository.IConnectionMgr;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.notification.bo.FileNotification;
import com.zendenia.notification.ui.file.internal.transferobj.TaskNotificationFileTransferObj;
import com.zendenia.ui.internal.IExecutionUnitUiMgr;
import com.zendenia.util.Assert;

public class BusinessLogicTaskNotificationFileUi implements IBusinessLogicTaskNotificationFileUi {
	
/**
 * Both load and save use this and the UI manager, so both must be injected before either method is
 * called.
 */
private IConnectionMgr connectionMgr;
	
	private ITaskNotificationFileUiMgr taskUiMgr;
	
	private IExecutionUnitMgr executionUnitMgr;
	
	private IExecutionUnitUiMgr executionUnitUiMgr;
	
	@Override
	public TaskNotificationFileTransferObj getTaskNotificationFileTransferObject(ObjTaskDefinition<FileNotification> task, ObjGroup parent)
			throws AgileException {
		// A null task fails here, before any connection is taken.
		Assert.isNotNull(task);
		TaskNotificationFileTransferObj transferObject = null;
		ITransaction transaction = null;
		try {
			IConnection connection = getConnectionMgr().getConnection(task);
			transaction = getConnectionMgr().getTransaction(connection);
			transferObject = getTaskNotificationFileUiMgr().getTaskNotificationFileTransferObj(task);
			Assert.isNotNull(transferObject);
			// The parent check only runs for a non-null parent; the editor and the refresh action
			// both pass null.
			if(parent != null) transferObject.getParents().check(parent);
			transaction.commitTransaction();
		} finally {
			// transaction stays null if getConnection or getTransaction throws, and then there is
			// nothing to roll back.
			if (transaction != null) transaction.rollbackIfActive();
		}
		return transferObject;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void save(TaskNotificationFileTransferObj transferObject) throws AgileException {
		Assert.isNotNull(transferObject);
		ObjTaskDefinition<FileNotification> taskNotificationFile = transferObject.getObject();
		ITransaction transaction = null;
		try {
			IConnection connection = getConnectionMgr().getConnection(taskNotificationFile);
			transaction = getConnectionMgr().getTransaction(connection);
			// checkPersisted picks the path: a stored task is merged and a new one is persisted.
			// Merge puts the merged task back into the transfer object itself, so its return value
			// can be ignored here.
			if (taskNotificationFile.checkPersisted() ) {
				getTaskNotificationFileUiMgr().mergeTaskNotificationFileTransferObj(transferObject);
			} else {
				getTaskNotificationFileUiMgr().persistTaskNotificationFileTransferObj(transferObject);
			}
			transaction.commitTransaction();
		} finally {
			if (transaction != null) transaction.rollbackIfActive();
		}
	}
	
	public IConnectionMgr getConnectionMgr() {
		return connectionMgr;
	}

	public void setConnectionMgr(IConnectionMgr connectionMgr) {
		this.connectionMgr = connectionMgr;
	}

	public ITaskNotificationFileUiMgr getTaskNotificationFileUiMgr() {
		return taskUiMgr;
	}

	public void setTaskNotificationFileUiMgr(ITaskNotificationFileUiMgr taskUiMgr) {
		this.taskUiMgr = taskUiMgr;
	}

	public IExecutionUnitMgr getExecutionUnitMgr() {
		return executionUnitMgr;
	}

	public void setExecutionUnitMgr(IExecutionUnitMgr executionUnitMgr) {
		this.executionUnitMgr = executionUnitMgr;
	}

	public IExecutionUnitUiMgr getExecutionUnitUiMgr() {
		return executionUnitUiMgr;
	}

	public void setExecutionUnitUiMgr(IExecutionUnitUiMgr executionUnitUiMgr) {
		this.executionUnitUiMgr = executionUnitUiMgr;
	}

}
