/*
 * Each public method gets the connection for its task or configuration, opens a transaction on it,
 * and hands the work to the task or configuration UI manager. Each method that commits does so
 * only after that call returns, and every finally block calls rollbackIfActive. The save overloads
 * pick merge or persist from checkPersisted on the wrapped object.
 */
package com.zendenia.bobjxi31.ui.internal;

import com.zendenia.bobjxi31.IBobjXi31Mgr;
import com.zendenia.bobjxi31.bo.TaskBobjXi31;
import com.zendenia.bobjxi31.configuration.bo.ObjConfigurationBobjXi31;
import com.zendenia.bobjxi31.ui.internal.transferobj.ConfigurationBobjXi31TransferObj;
import com.zendenia.bobjxi31.ui.internal.transferobj.TaskBobjXi31TransferObj;
import com.zendenia.core.base.dao.ITransaction;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.repository.IConnectionMgr;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.internal.IExecutionUnitUiMgr;
import com.zendenia.util.Assert;

/**
 * Runs each UI manager call inside a transaction opened on the connection of the object being read
 * or saved.
 */
public class BusinessLogicBobjXi31Ui implements IBusinessLogicBobjXi31Ui {

	private IBobjXi31Mgr bobjxi31Mgr;

	private IExecutionUnitUiMgr executionUnitUiMgr;
	
	/**
	 * Every method gets its connection and transaction from this manager without a null check, so
	 * it must be set before any call.
	 */
	private IConnectionMgr connectionMgr;
	
	/**
	 * Receives all task calls: reading, merging, persisting and applying relationships.
	 */
	private ITaskBobjXi31UiMgr taskBobjXi31UiMgr;
	
	/**
	 * Receives all configuration calls: reading, merging and persisting.
	 */
	private IConfigurationBobjXi31UiMgr configurationBobjXi31UiMgr;
	

	/**
	 * parent may be null. When given, it is checked in the transfer object's parents set.
	 */
	@Override
	public TaskBobjXi31TransferObj getTaskBobjXi31TransferObject(ObjTaskDefinition<TaskBobjXi31> task, ObjGroup parent) throws AgileException {
		Assert.isNotNull(task);

		TaskBobjXi31TransferObj transferObject = null;
		// Starts as null so the finally block skips rollback when getConnection or getTransaction
		// throws before a transaction exists.
		ITransaction transaction = null;
		try {
			
			IConnection connection = getConnectionMgr().getConnection(task);
			transaction = getConnectionMgr().getTransaction(connection);
			
			transferObject = getTaskBobjXi31UiMgr().getTaskBobjXi31TransferObj(task);
			// A null result fails here, inside the try, so commit is skipped and the finally block
			// rolls back.
			Assert.isNotNull(transferObject);
			if (parent != null) {
				transferObject.getParents().check(parent);
			}
			// The read path still commits. Any changes made while building the transfer object are
			// kept.
			transaction.commitTransaction();

		} finally {
			// Runs on every exit. If anything throws before commitTransaction, the open
			// transaction is rolled back here.
			if (transaction != null) {
				transaction.rollbackIfActive();
			}
		}		
		
		// Reached only when no exception was thrown; it returns the object built inside the
		// transaction.
		return transferObject;
	}

	@Override
	public void save(TaskBobjXi31TransferObj transferObject) throws AgileException {
		Assert.isNotNull(transferObject);

		// The transfer object must hold an ObjTaskDefinition. Otherwise this cast throws
		// ClassCastException.
		ObjTaskDefinition<TaskBobjXi31> task = transferObject.getObject();

		ITransaction transaction = null;
		try {
			// The task's connection scopes the transaction, so the write goes to the repository
			// the task belongs to.
			IConnection connection = getConnectionMgr().getConnection(task);
			transaction = getConnectionMgr().getTransaction(connection);
			
			// Update the internals
			if (task.checkPersisted()) {
				// The returned transfer object is discarded, so the caller sees only changes made
				// to transferObject itself.
				getTaskBobjXi31UiMgr().mergeTaskBobjXi31TransferObj(transferObject);
			} else {
				// A task not yet stored goes through the persist path.
				getTaskBobjXi31UiMgr().persistTaskBobjXi31TransferObj(transferObject);
			}
			// Commit runs after either branch. If merge or persist throws, it is skipped and the
			// finally block rolls back.
			transaction.commitTransaction();
		} finally {
			if (transaction != null) {
				transaction.rollbackIfActive();
			}
		}
	}

	@Override
	public ConfigurationBobjXi31TransferObj getConfigurationBobjXi31TransferObject(ObjConfigurationBobjXi31 configuration) throws AgileException
	{
		Assert.isNotNull(configuration);

		ConfigurationBobjXi31TransferObj transferObject = null;
		ITransaction transaction = null;
		try {
			
			// The transaction uses the configuration's own connection, so this read runs against
			// the repository the configuration came from.
			IConnection connection = getConnectionMgr().getConnection(configuration);
			transaction = getConnectionMgr().getTransaction(connection);

			
			transferObject = getConfigurationBobjXi31UiMgr().getConfigurationBobjXi31TransferObj(configuration);
			// As on the task path, a null result fails inside the try so the transaction is rolled
			// back.
			Assert.isNotNull(transferObject);
			transaction.commitTransaction();

		} finally {
			if (transaction != null) {
				transaction.rollbackIfActive();
			}
		}		
		
		return transferObject;
	}

	@Override
	public void save(ConfigurationBobjXi31TransferObj transferObject) throws AgileException
	{
		Assert.isNotNull(transferObject);

		// A transfer object holding another type throws ClassCastException here, before any
		// transaction is opened.
		ObjConfigurationBobjXi31 bo = (ObjConfigurationBobjXi31) transferObject.getObject();

		ITransaction transaction = null;
		try {
			IConnection connection = getConnectionMgr().getConnection(bo);
			transaction = getConnectionMgr().getTransaction(connection);
			
			// Update the internals
			if (bo.checkPersisted()) {
				// A stored configuration is merged; its return value is not used.
				getConfigurationBobjXi31UiMgr().mergeConfigurationBobjXi31TransferObj(transferObject);
			} else {
				// A configuration not yet stored is persisted.
				getConfigurationBobjXi31UiMgr().persistConfigurationBobjXi31TransferObj(transferObject);
			}
			transaction.commitTransaction();
		} finally {
			if (transaction != null) {
				transaction.rollbackIfActive();
			}
		}
	}
	
	/**
	 * transferObj has no null assertion, so null fails on getObject with NullPointerException.
	 */
	@Override
	public TaskBobjXi31TransferObj applyRelationships(TaskBobjXi31TransferObj transferObj) throws AgileException
	{
		
		// The transfer object must hold an ObjTaskDefinition; its connection scopes the
		// transaction.
		ObjTaskDefinition<TaskBobjXi31> task = transferObj.getObject();

		ITransaction transaction = null;
		
		try {
			IConnection connection = getConnectionMgr().getConnection(task);
			transaction = getConnectionMgr().getTransaction(connection);
		 
		 
			// This method has no commitTransaction call. The finally block runs after the delegate
			// returns, before the result reaches the caller.
			return getTaskBobjXi31UiMgr().applyRelationships(transferObj);
			
		} finally {
			if (transaction != null) {
				transaction.rollbackIfActive();
			}
		}
		
	}


	/**
	 * The collaborators are assigned only through these setters, and none is checked for null.
	 */
	public IConnectionMgr getConnectionMgr() {
		return connectionMgr;
	}

	public void setConnectionMgr(IConnectionMgr connectionMgr) {
		this.connectionMgr = connectionMgr;
	}

	public ITaskBobjXi31UiMgr getTaskBobjXi31UiMgr() {
		return taskBobjXi31UiMgr;
	}

	public void setTaskBobjXi31UiMgr(ITaskBobjXi31UiMgr taskBobjXi31UiMgr) {
		this.taskBobjXi31UiMgr = taskBobjXi31UiMgr;
	}

	public IConfigurationBobjXi31UiMgr getConfigurationBobjXi31UiMgr() {
		return configurationBobjXi31UiMgr;
	}

	public void setConfigurationBobjXi31UiMgr(
			IConfigurationBobjXi31UiMgr configurationBobjXi31UiMgr) {
		this.configurationBobjXi31UiMgr = configurationBobjXi31UiMgr;
	}

	public IExecutionUnitUiMgr getExecutionUnitUiMgr() {
		return executionUnitUiMgr;
	}

	public void setExecutionUnitUiMgr(IExecutionUnitUiMgr executionUnitUiMgr) {
		this.executionUnitUiMgr = executionUnitUiMgr;
	}

	public IBobjXi31Mgr getBobjxi31Mgr() {
		return bobjxi31Mgr;
	}

	public void setBobjxi31Mgr(IBobjXi31Mgr bobjxi31Mgr) {
		this.bobjxi31Mgr = bobjxi31Mgr;
	}
}
