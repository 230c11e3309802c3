/*
 * Wraps the task and configuration UI manager calls so that each runs inside a transaction opened
 * on the connection of the object it reads or saves. Each method asks the connection manager for
 * that object's connection, opens a transaction on it and hands the work to the task or
 * configuration UI manager. Its finally block then calls rollbackIfActive. The save methods pick
 * merge or persist by whether the object is already stored. All delegates are injected through
 * setters and must be set before any call.
 */
package com.zendenia.bobjxi40.ui.internal;

import com.zendenia.bobjxi40.IBobjXi40Mgr;
import com.zendenia.bobjxi40.bo.TaskBobjXi40;
import com.zendenia.bobjxi40.configuration.bo.ObjConfigurationBobjXi40;
import com.zendenia.bobjxi40.ui.internal.transferobj.ConfigurationBobjXi40TransferObj;
import com.zendenia.bobjxi40.ui.internal.transferobj.TaskBobjXi40TransferObj;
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
public class BusinessLogicBobjXi40Ui implements IBusinessLogicBobjXi40Ui {

	private IBobjXi40Mgr bobjxi40Mgr;

	private IExecutionUnitUiMgr executionUnitUiMgr;
	
	/**
	 * Supplies both the connection and the transaction in every method, so a missing value fails
	 * each call with a NullPointerException.
	 */
	private IConnectionMgr connectionMgr;
	
	/**
	 * Receives the task reads and saves. BobjXi40UiMgr implements this interface.
	 */
	private ITaskBobjXi40UiMgr taskBobjXi40UiMgr;
	
	private IConfigurationBobjXi40UiMgr configurationBobjXi40UiMgr;
	

	/**
	 * parent may be null. When given, it is checked in the transfer object's parents set.
	 */
	@Override
	public TaskBobjXi40TransferObj getTaskBobjXi40TransferObject(ObjTaskDefinition<TaskBobjXi40> task, ObjGroup parent) throws AgileException {
		Assert.isNotNull(task);

		TaskBobjXi40TransferObj transferObject = null;
		// Starts as null so the finally block skips the rollback when getting the connection or
		// the transaction throws.
		ITransaction transaction = null;
		try {
			
			IConnection connection = getConnectionMgr().getConnection(task);
			transaction = getConnectionMgr().getTransaction(connection);
			
			// In BobjXi40UiMgr this reloads a stored task by uuid and builds its configuration
			// check set and prompt wrappers.
			transferObject = getTaskBobjXi40UiMgr().getTaskBobjXi40TransferObj(task);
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
		
		// Reached only when the try block completes, so a caller never receives a transfer object
		// from a failed read.
		return transferObject;
	}

	@Override
	public void save(TaskBobjXi40TransferObj transferObject) throws AgileException {
		Assert.isNotNull(transferObject);

		// The transfer object must hold an ObjTaskDefinition. Otherwise this cast throws
		// ClassCastException.
		ObjTaskDefinition<TaskBobjXi40> task = transferObject.getObject();

		ITransaction transaction = null;
		try {
			IConnection connection = getConnectionMgr().getConnection(task);
			transaction = getConnectionMgr().getTransaction(connection);
			
			// Update the internals
			if (task.checkPersisted()) {
				// A stored task is merged. In BobjXi40UiMgr the merged task also replaces the
				// object inside transferObject, so the caller's transfer object holds it
				// afterwards.
				getTaskBobjXi40UiMgr().mergeTaskBobjXi40TransferObj(transferObject);
			} else {
				// A new task is validated, its configurations and prompts are written, and then
				// the task is persisted.
				getTaskBobjXi40UiMgr().persistTaskBobjXi40TransferObj(transferObject);
			}
			// Reached only when the delegate returns normally, so a validation or write failure
			// leaves the transaction to the rollback below.
			transaction.commitTransaction();
		} finally {
			if (transaction != null) {
				transaction.rollbackIfActive();
			}
		}
	}

	@Override
	public ConfigurationBobjXi40TransferObj getConfigurationBobjXi40TransferObject(ObjConfigurationBobjXi40 configuration) throws AgileException
	{
		Assert.isNotNull(configuration);

		ConfigurationBobjXi40TransferObj transferObject = null;
		ITransaction transaction = null;
		try {
			
			// The transaction uses the configuration's own connection, so this read runs against
			// the repository the configuration came from.
			IConnection connection = getConnectionMgr().getConnection(configuration);
			transaction = getConnectionMgr().getTransaction(connection);

			
			transferObject = getConfigurationBobjXi40UiMgr().getConfigurationBobjXi40TransferObj(configuration);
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
	public void save(ConfigurationBobjXi40TransferObj transferObject) throws AgileException
	{
		Assert.isNotNull(transferObject);

		// The transfer object must hold an ObjConfigurationBobjXi40. Otherwise this cast throws
		// ClassCastException before any transaction opens.
		ObjConfigurationBobjXi40 bo = (ObjConfigurationBobjXi40) transferObject.getObject();

		ITransaction transaction = null;
		try {
			IConnection connection = getConnectionMgr().getConnection(bo);
			transaction = getConnectionMgr().getTransaction(connection);
			
			// Update the internals
			if (bo.checkPersisted()) {
				getConfigurationBobjXi40UiMgr().mergeConfigurationBobjXi40TransferObj(transferObject);
			} else {
				getConfigurationBobjXi40UiMgr().persistConfigurationBobjXi40TransferObj(transferObject);
			}
			transaction.commitTransaction();
		} finally {
			if (transaction != null) {
				transaction.rollbackIfActive();
			}
		}
	}
	
	@Override
	public TaskBobjXi40TransferObj applyRelationships(TaskBobjXi40TransferObj transferObj) throws AgileException
	{
		
		// The transfer object must hold an ObjTaskDefinition; its connection scopes the
		// transaction.
		ObjTaskDefinition<TaskBobjXi40> task = transferObj.getObject();

		ITransaction transaction = null;
		
		try {
			IConnection connection = getConnectionMgr().getConnection(task);
			transaction = getConnectionMgr().getTransaction(connection);
		 
		 
			// No commitTransaction is called on this path. The finally block's rollbackIfActive
			// runs after the delegate applies the task-definition relations and the configuration
			// set.
			return getTaskBobjXi40UiMgr().applyRelationships(transferObj);
			
		} finally {
			if (transaction != null) {
				transaction.rollbackIfActive();
			}
		}
		
	}


	/**
	 * Used by every method for both the connection lookup and the transaction.
	 */
	public IConnectionMgr getConnectionMgr() {
		return connectionMgr;
	}

	public void setConnectionMgr(IConnectionMgr connectionMgr) {
		this.connectionMgr = connectionMgr;
	}

	public ITaskBobjXi40UiMgr getTaskBobjXi40UiMgr() {
		return taskBobjXi40UiMgr;
	}

	public void setTaskBobjXi40UiMgr(ITaskBobjXi40UiMgr taskBobjXi40UiMgr) {
		this.taskBobjXi40UiMgr = taskBobjXi40UiMgr;
	}

	public IConfigurationBobjXi40UiMgr getConfigurationBobjXi40UiMgr() {
		return configurationBobjXi40UiMgr;
	}

	public void setConfigurationBobjXi40UiMgr(
			IConfigurationBobjXi40UiMgr configurationBobjXi40UiMgr) {
		this.configurationBobjXi40UiMgr = configurationBobjXi40UiMgr;
	}

	public IExecutionUnitUiMgr getExecutionUnitUiMgr() {
		return executionUnitUiMgr;
	}

	public void setExecutionUnitUiMgr(IExecutionUnitUiMgr executionUnitUiMgr) {
		this.executionUnitUiMgr = executionUnitUiMgr;
	}

	public IBobjXi40Mgr getBobjxi40Mgr() {
		return bobjxi40Mgr;
	}

	public void setBobjxi40Mgr(IBobjXi40Mgr bobjxi40Mgr) {
		this.bobjxi40Mgr = bobjxi40Mgr;
	}
}
