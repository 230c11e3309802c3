/*
 * Runs each task or configuration operation of the UI managers inside a transaction taken from the
 * connection of the object involved. Each method gets the connection, opens a transaction and
 * delegates. All but applyRelationships then commit, and every method calls rollbackIfActive in a
 * finally block, so an exception from the delegate does not leave the transaction open. The save
 * methods merge objects that are already persisted and persist new ones. applyRelationships never
 * commits, and the finally block runs after its result is computed.
 */
package com.zendenia.bobj31ds.ui.internal;

import com.zendenia.bobj31ds.IBobj31DsMgr;
import com.zendenia.bobj31ds.bo.TaskBobj31Ds;
import com.zendenia.bobj31ds.configuration.bo.ObjConfigurationBobj31Ds;
import com.zendenia.bobj31ds.ui.internal.transferobj.ConfigurationBobj31DsTransferObj;
import com.zendenia.bobj31ds.ui.internal.transferobj.TaskBobj31DsTransferObj;
import com.zendenia.core.base.dao.ITransaction;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.IExecutionUnitMgr;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.repository.IConnectionMgr;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.internal.IExecutionUnitUiMgr;
import com.zendenia.util.Assert;

/**
 * This class is used to implement BusinessLogicBobj31DsUi interface.
 */
public class BusinessLogicBobj31DsUi implements IBusinessLogicBobj31DsUi {

	private IBobj31DsMgr bobj31DsMgr;
	private IExecutionUnitUiMgr executionUnitUiMgr;
	private IExecutionUnitMgr executionUnitMgr;	
	private IConnectionMgr connectionMgr;
	private ITaskBobj31DsUiMgr taskBobj31DsUiMgr;
	private IConfigurationBobj31DsUiMgr configurationBobj31DsUiMgr;

	public IConnectionMgr getConnectionMgr() {
		return connectionMgr;
	}

	public void setConnectionMgr(IConnectionMgr connectionMgr) {
		this.connectionMgr = connectionMgr;
	}

	public ITaskBobj31DsUiMgr getTaskBobj31DsUiMgr() {
		return taskBobj31DsUiMgr;
	}

	public void setTaskBobj31DsUiMgr(ITaskBobj31DsUiMgr taskBobj31DsUiMgr) {
		this.taskBobj31DsUiMgr = taskBobj31DsUiMgr;
	}

	public IConfigurationBobj31DsUiMgr getConfigurationBobj31DsUiMgr() {
		return configurationBobj31DsUiMgr;
	}

	public void setConfigurationBobj31DsUiMgr(IConfigurationBobj31DsUiMgr configurationBobj31DsUiMgr) {
		this.configurationBobj31DsUiMgr = configurationBobj31DsUiMgr;
	}

	public IExecutionUnitUiMgr getExecutionUnitUiMgr() {
		return executionUnitUiMgr;
	}

	public void setExecutionUnitUiMgr(IExecutionUnitUiMgr executionUnitUiMgr) {
		this.executionUnitUiMgr = executionUnitUiMgr;
	}

	public IBobj31DsMgr getBobj31DsMgr() {
		return bobj31DsMgr;
	}

	public void setBobj31DsMgr(IBobj31DsMgr bobj31dsMgr) {
		bobj31DsMgr = bobj31dsMgr;
	}

	public IExecutionUnitMgr getExecutionUnitMgr() {
		return executionUnitMgr;
	}

	public void setExecutionUnitMgr(IExecutionUnitMgr executionUnitMgr) {
		this.executionUnitMgr = executionUnitMgr;
	}
	
	/**
	 * Loads the task's transfer object in its own transaction. When parent is not null, that group
	 * is checked in the transfer object's parents check set, so a task opened under a group shows
	 * the group as selected.
	 */
	public TaskBobj31DsTransferObj getTaskBobj31DsTransferObject(ObjTaskDefinition<TaskBobj31Ds> task, ObjGroup parent) throws AgileException {

		Assert.isNotNull(task);

		TaskBobj31DsTransferObj transferObject = null;

		ITransaction transaction = null;

		try {
			IConnection connection = getConnectionMgr().getConnection(task);
			transaction = getConnectionMgr().getTransaction(connection);		
			transferObject = getTaskBobj31DsUiMgr().getTaskBobj31DsTransferObj(task);
			// A null result throws before commitTransaction is reached, so the finally block rolls
			// the transaction back.
			Assert.isNotNull(transferObject);

			if (parent != null)
				transferObject.getParents().check(parent);

			transaction.commitTransaction();
		}
		finally {			
			// transaction is still null if getConnection or getTransaction threw, and this guard
			// keeps a NullPointerException from hiding that original exception.
			if (transaction != null)
				transaction.rollbackIfActive();
		}

		return transferObject;
	}

	/**
	 * The persist-or-merge choice is made from task.checkPersisted() before anything is written.
	 * Commit happens only if the UI manager returns normally.
	 */
	public void save(TaskBobj31DsTransferObj transferObject) throws AgileException  {

		Assert.isNotNull(transferObject);
		
		ObjTaskDefinition<TaskBobj31Ds> task = transferObject.getObject();

		ITransaction transaction = null;

		try {
			IConnection connection = getConnectionMgr().getConnection(task);
			transaction = getConnectionMgr().getTransaction(connection);
			
			if (task.checkPersisted())
			    getTaskBobj31DsUiMgr().mergeTaskBobj31DsTransferObj(transferObject);
			else
				getTaskBobj31DsUiMgr().persistTaskBobj31DsTransferObj(transferObject);
			transaction.commitTransaction();
		}
		finally {
			if (transaction != null)
				transaction.rollbackIfActive();
		}
	}

	/**
	 * Follows the same load pattern as tasks, but for a configuration and without any parent group
	 * handling.
	 */
	public ConfigurationBobj31DsTransferObj getConfigurationBobj31DsTransferObject(ObjConfigurationBobj31Ds configuration) throws AgileException {

		Assert.isNotNull(configuration);

		ConfigurationBobj31DsTransferObj transferObject = null;
		ITransaction transaction = null;

		try {					
			IConnection connection = getConnectionMgr().getConnection(configuration);
			transaction = getConnectionMgr().getTransaction(connection);						
			transferObject = getConfigurationBobj31DsUiMgr().getConfigurationBobj31DsTransferObj(configuration);

			Assert.isNotNull(transferObject);
			
			transaction.commitTransaction();
		}
		finally {
			if (transaction != null)
				transaction.rollbackIfActive();
		}

		return transferObject;
	}

	/**
	 * The transfer object's payload must be an ObjConfigurationBobj31Ds, otherwise the cast throws
	 * before any transaction is opened.
	 */
	public void save(ConfigurationBobj31DsTransferObj transferObject) throws AgileException {

		Assert.isNotNull(transferObject);

		ObjConfigurationBobj31Ds bo = (ObjConfigurationBobj31Ds) transferObject.getObject();

		ITransaction transaction = null;

		try {					
			IConnection connection = getConnectionMgr().getConnection(bo);
			transaction = getConnectionMgr().getTransaction(connection);

			if (bo.checkPersisted())
				getConfigurationBobj31DsUiMgr().mergeConfigurationBobj31DsTransferObj(transferObject);
			else
				getConfigurationBobj31DsUiMgr().persistConfigurationBobj31DsTransferObj(transferObject);
			
			transaction.commitTransaction();
		}
		finally {
			if (transaction != null)
				transaction.rollbackIfActive();
		}
	}
	
	
	/**
	 * Called to synchronize relationships in the UI
	 * @param transferObj - the transferobject with all relationships updated in the UI
	 * @return - the transfer object with relationships applied
	 */
	public TaskBobj31DsTransferObj applyRelationships(TaskBobj31DsTransferObj transferObj) throws AgileException {
		Assert.isNotNull(transferObj);
		
		ObjTaskDefinition<TaskBobj31Ds> task = transferObj.getObject();
		
		ITransaction transaction = null;
		
		try {
			IConnection connection = getConnectionMgr().getConnection(task);
			transaction = getConnectionMgr().getTransaction(connection);
			
			// Unlike the other methods, this one never calls commitTransaction. The finally block
			// calls rollbackIfActive after the return value has been computed.
			return getTaskBobj31DsUiMgr().applyRelationships(transferObj);
		}
		finally {
			if (transaction != null)
				transaction.rollbackIfActive();
		}		
	}


}
