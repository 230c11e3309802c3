/*
 * Wraps each SSIS task operation in a transaction on the task's own connection and delegates the
 * work to the SSIS UI manager. Loading and saving commit on success. On any exception, the finally
 * block rolls back whatever is still active, and both methods log the end of the method. Applying
 * relationships opens a transaction but never commits it. The managers are supplied through
 * setters before use.
 */
package com.zendenia.ssis.ui.internal;

import com.zendenia.core.base.dao.ITransaction;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.log.provider.ILogProvider;
import com.zendenia.core.repository.IConnectionMgr;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ssis.bo.TaskSSIS;
import com.zendenia.ssis.ui.internal.transferobj.TaskSSISTransferObj;
import com.zendenia.ui.internal.BusinessLogicUi;
import com.zendenia.util.Assert;
import com.zendenia.util.LogUtil;

public class BusinessLogicSSISUi implements IBusinessLogicSSISUi {
	public BusinessLogicSSISUi() {
	}

	private ISSISUiMgr ssisUiMgr;
	private IConnectionMgr connectionMgr;
	private IValidationSSISUiMgr validationSSISUiMgr;

	@Override
	public TaskSSISTransferObj getTaskSSISTransferObject(ObjTaskDefinition<TaskSSIS> task, ObjGroup parent) throws AgileException {
		TaskSSISTransferObj transferObject = null;
		ITransaction transaction = null;
		try {
			IConnection connection = getConnectionMgr().getConnection(task);
			transaction = getConnectionMgr().getTransaction(connection);
			transferObject = getSSISUiMgr().getTaskSSISTransferObj(task);
			Assert.isNotNull(transferObject);
			if (parent != null) {
				transferObject.getParents().check(parent);
			}
			transaction.commitTransaction();
		}
		finally {
			// If getConnection threw, the transaction is still null and the helper returns at
			// once.
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
		return transferObject;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void save(TaskSSISTransferObj transferObject) throws AgileException {
		Assert.isNotNull(transferObject);
		ObjTaskDefinition<TaskSSIS> task = transferObject.getObject();
		ITransaction transaction = null;
		try {
			IConnection connection = getConnectionMgr().getConnection(task);
			transaction = getConnectionMgr().getTransaction(connection);
			if (task.checkPersisted()) {
				getSSISUiMgr().mergeTaskSSISTransferObj(transferObject);
			}
			else {
				getSSISUiMgr().persistTaskSSISTransferObj(transferObject);
			}
			transaction.commitTransaction();
		}
		finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public TaskSSISTransferObj applyRelationships(TaskSSISTransferObj transferObj) throws AgileException {
		Assert.isNotNull(transferObj);
		ObjTaskDefinition<TaskSSIS> task = transferObj.getObject();
		ITransaction transaction = null;
		try {
			IConnection connection = getConnectionMgr().getConnection(task);
			transaction = getConnectionMgr().getTransaction(connection);
			// There is no commit here, so the finally block rolls back whatever remains active.
			// The result reaches the caller through the returned transfer object.
			return ssisUiMgr.applyRelationships(transferObj);
		}
		finally {
			if (transaction != null) {
				transaction.rollbackIfActive();
			}
		}
	}

	public ISSISUiMgr getSSISUiMgr() {
		return ssisUiMgr;
	}
	public void setSSISUiMgr(ISSISUiMgr ssisUiMgr) {
		this.ssisUiMgr = ssisUiMgr;
	}
	
	public IValidationSSISUiMgr getValidationSSISUiMgr() {
		return validationSSISUiMgr;
	}
	public void setValidationSSISUiMgr(IValidationSSISUiMgr validationSSISUiMgr) {
		this.validationSSISUiMgr = validationSSISUiMgr;
	}
	
	public ILogProvider fetchLogProvider() {
		return LogUtil.getLogProvider(BusinessLogicUi.class);
	}
	/**
	 * Accepts null so the finally blocks can call it when no transaction was opened.
	 */
	private void rollbackTransactionIfRunning(ITransaction tx) throws AgileDaoException {
		if (tx == null) return;
		tx.rollbackIfActive();
	}
	public void setConnectionMgr(IConnectionMgr connectionMgr) {
		this.connectionMgr = connectionMgr;
	}
	public IConnectionMgr getConnectionMgr() {
		return connectionMgr;
	}
}
