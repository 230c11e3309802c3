/*
 * Runs each load or save of a Data Services 4.x task or configuration inside a transaction on the
 * connection of the object involved. The UI managers do the work, and the transaction is committed
 * once they return. The finally block calls rollbackIfActive on every exit, so an exception before
 * the commit leaves nothing committed. Each save picks merge or persist by whether the object is
 * already persisted.
 */
package com.zendenia.bobj40ds.ui.internal;

import com.zendenia.bobj40ds.IBobj40DsMgr;
import com.zendenia.bobj40ds.bo.TaskBobj40Ds;
import com.zendenia.bobj40ds.configuration.bo.ObjConfigurationBobj40Ds;
import com.zendenia.bobj40ds.ui.internal.transferobj.ConfigurationBobj40DsTransferObj;
import com.zendenia.bobj40ds.ui.internal.transferobj.TaskBobj40DsTransferObj;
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
 * This class is used to implement BusinessLogicBobj40DsUi interface.
 */
public class BusinessLogicBobj40DsUi implements IBusinessLogicBobj40DsUi {

	/**
	 * All of these are set only through the setters below and must be set before the operations
	 * are called.
	 */
	private IBobj40DsMgr bobj40DsMgr;
	private IExecutionUnitUiMgr executionUnitUiMgr;
	private IExecutionUnitMgr executionUnitMgr;	
	private IConnectionMgr connectionMgr;
	private ITaskBobj40DsUiMgr taskBobj40DsUiMgr;
	private IConfigurationBobj40DsUiMgr configurationBobj40DsUiMgr;

	public IConnectionMgr getConnectionMgr() {
		return connectionMgr;
	}

	public void setConnectionMgr(IConnectionMgr connectionMgr) {
		this.connectionMgr = connectionMgr;
	}

	public ITaskBobj40DsUiMgr getTaskBobj40DsUiMgr() {
		return taskBobj40DsUiMgr;
	}

	public void setTaskBobj40DsUiMgr(ITaskBobj40DsUiMgr taskBobj40DsUiMgr) {
		this.taskBobj40DsUiMgr = taskBobj40DsUiMgr;
	}

	public IConfigurationBobj40DsUiMgr getConfigurationBobj40DsUiMgr() {
		return configurationBobj40DsUiMgr;
	}

	public void setConfigurationBobj40DsUiMgr(IConfigurationBobj40DsUiMgr configurationBobj40DsUiMgr) {
		this.configurationBobj40DsUiMgr = configurationBobj40DsUiMgr;
	}

	public IExecutionUnitUiMgr getExecutionUnitUiMgr() {
		return executionUnitUiMgr;
	}

	public void setExecutionUnitUiMgr(IExecutionUnitUiMgr executionUnitUiMgr) {
		this.executionUnitUiMgr = executionUnitUiMgr;
	}

	public IBobj40DsMgr getBobj40DsMgr() {
		return bobj40DsMgr;
	}

	public void setBobj40DsMgr(IBobj40DsMgr bobj40dsMgr) {
		bobj40DsMgr = bobj40dsMgr;
	}

	public IExecutionUnitMgr getExecutionUnitMgr() {
		return executionUnitMgr;
	}

	public void setExecutionUnitMgr(IExecutionUnitMgr executionUnitMgr) {
		this.executionUnitMgr = executionUnitMgr;
	}
	
	public TaskBobj40DsTransferObj getTaskBobj40DsTransferObject(ObjTaskDefinition<TaskBobj40Ds> task, ObjGroup parent) throws AgileException {

		Assert.isNotNull(task);

		TaskBobj40DsTransferObj transferObject = null;

		ITransaction transaction = null;

		try {
			IConnection connection = getConnectionMgr().getConnection(task);
			// The transaction is opened on the task's own connection before anything is loaded.
			transaction = getConnectionMgr().getTransaction(connection);		
			transferObject = getTaskBobj40DsUiMgr().getTaskBobj40DsTransferObj(task);
			Assert.isNotNull(transferObject);

			// A non-null parent group is checked in the transfer object's parents check set.
			if (parent != null)
				transferObject.getParents().check(parent);

			transaction.commitTransaction();
		}
		finally {			
			// The finally block runs on both paths: after an exception it rolls back the open
			// transaction, and it is also called after a successful commit.
			if (transaction != null)
				transaction.rollbackIfActive();
		}

		return transferObject;
	}

	public void save(TaskBobj40DsTransferObj transferObject) throws AgileException  {

		Assert.isNotNull(transferObject);
		
		ObjTaskDefinition<TaskBobj40Ds> task = transferObject.getObject();

		ITransaction transaction = null;

		try {
			IConnection connection = getConnectionMgr().getConnection(task);
			transaction = getConnectionMgr().getTransaction(connection);
			
			// A persisted task is merged; a new one is persisted.
			if (task.checkPersisted())
			    getTaskBobj40DsUiMgr().mergeTaskBobj40DsTransferObj(transferObject);
			else
				getTaskBobj40DsUiMgr().persistTaskBobj40DsTransferObj(transferObject);
			transaction.commitTransaction();
		}
		finally {
			if (transaction != null)
				transaction.rollbackIfActive();
		}
	}

	public ConfigurationBobj40DsTransferObj getConfigurationBobj40DsTransferObject(ObjConfigurationBobj40Ds configuration) throws AgileException {

		Assert.isNotNull(configuration);

		ConfigurationBobj40DsTransferObj transferObject = null;
		ITransaction transaction = null;

		try {					
			IConnection connection = getConnectionMgr().getConnection(configuration);
			transaction = getConnectionMgr().getTransaction(connection);						
			transferObject = getConfigurationBobj40DsUiMgr().getConfigurationBobj40DsTransferObj(configuration);

			Assert.isNotNull(transferObject);
			
			transaction.commitTransaction();
		}
		finally {
			if (transaction != null)
				transaction.rollbackIfActive();
		}

		return transferObject;
	}

	public void save(ConfigurationBobj40DsTransferObj transferObject) throws AgileException {

		Assert.isNotNull(transferObject);

		// The transfer object must hold an ObjConfigurationBobj40Ds, or this cast throws
		// ClassCastException.
		ObjConfigurationBobj40Ds bo = (ObjConfigurationBobj40Ds) transferObject.getObject();

		ITransaction transaction = null;

		try {					
			IConnection connection = getConnectionMgr().getConnection(bo);
			transaction = getConnectionMgr().getTransaction(connection);

			// A persisted configuration is merged; a new one is persisted.
			if (bo.checkPersisted())
				getConfigurationBobj40DsUiMgr().mergeConfigurationBobj40DsTransferObj(transferObject);
			else
				getConfigurationBobj40DsUiMgr().persistConfigurationBobj40DsTransferObj(transferObject);
			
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
	public TaskBobj40DsTransferObj applyRelationships(TaskBobj40DsTransferObj transferObj) throws AgileException {
		Assert.isNotNull(transferObj);
		
		ObjTaskDefinition<TaskBobj40Ds> task = transferObj.getObject();
		
		ITransaction transaction = null;
		
		try {
			IConnection connection = getConnectionMgr().getConnection(task);
			transaction = getConnectionMgr().getTransaction(connection);
			
			// This path never calls commitTransaction; the finally block calls rollbackIfActive
			// once the result has been computed.
			return getTaskBobj40DsUiMgr().applyRelationships(transferObj);
		}
		finally {
			if (transaction != null)
				transaction.rollbackIfActive();
		}		
	}


}
