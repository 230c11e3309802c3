/*
 * Loads and saves OS task definitions for the UI, wrapping each call to ITaskOSUiMgr in a
 * transaction opened on the connection found for the task. Both public methods follow one order:
 * get the connection for the task, open a transaction on it, do the work, commit, and in finally
 * call rollbackIfActive. The two managers are injected through setters and must be set before
 * either method runs.
 */
package com.zendenia.taskos.ui.internal;

import com.zendenia.core.base.dao.ITransaction;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.repository.IConnectionMgr;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.taskos.core.bo.TaskOS;
import com.zendenia.taskos.ui.internal.transferobj.TaskOSTransferObj;
import com.zendenia.util.Assert;

public class BusinessLogicTaskOSUi implements IBusinessLogicTaskOSUi {
	ITaskOSUiMgr taskOsUiMgr;
	IConnectionMgr connectionMgr;

	@Override
	public TaskOSTransferObj getTaskOSTransferObject(
			ObjTaskDefinition<TaskOS> task, ObjGroup parent)
			throws AgileException {
		Assert.isNotNull(task);

		TaskOSTransferObj transferObject = null;

		ITransaction transaction = null;

		try {
			IConnection connection = getConnectionMgr().getConnection(task);
			transaction = getConnectionMgr().getTransaction(connection);

			transferObject = getTaskOSUiMgr().getTaskOSTransferObj(task);

			Assert.isNotNull(transferObject);

			if (parent != null)
				transferObject.getParents().check(parent);

			// Commit only after the load and the optional parent check succeed; an exception
			// before this point skips the commit, and the finally block rolls the transaction
			// back.
			transaction.commitTransaction();
		} finally {
			if (transaction != null) {
				transaction.rollbackIfActive();
			}
		}

		return transferObject;
	}

	@Override
	public void save(TaskOSTransferObj transferObject) throws AgileException {
		Assert.isNotNull(transferObject);
		ObjTaskDefinition<TaskOS> task = transferObject
				.getObject();

		ITransaction transaction = null;

		try {
			IConnection connection = getConnectionMgr().getConnection(task);
			transaction = getConnectionMgr().getTransaction(connection);

			// An already persisted task is merged and a new one is persisted, both through
			// ITaskOSUiMgr inside the same transaction.
			if (task.checkPersisted()) {
				getTaskOSUiMgr().mergeTaskOSTransferObj(transferObject);
			} else {
				getTaskOSUiMgr().persistTaskOSTransferObj(transferObject);
			}

			transaction.commitTransaction();
		} finally {
			if (transaction != null)
				transaction.rollbackIfActive();
		}
	}

	public IConnectionMgr getConnectionMgr() {
		return connectionMgr;
	}

	public void setConnectionMgr(IConnectionMgr connectionMgr) {
		this.connectionMgr = connectionMgr;
	}

	public ITaskOSUiMgr getTaskOSUiMgr() {
		return taskOsUiMgr;
	}

	public void setTaskOSUiMgr(ITaskOSUiMgr taskOsUiMgr) {
		this.taskOsUiMgr = taskOsUiMgr;
	}

}
