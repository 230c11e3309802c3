/*
 * Loads and saves FTP file tasks and FTP transfer configurations, each call inside its own
 * transaction on the connection that the connection manager returns for the object being handled.
 * Every method keeps the same order: get the connection, open a transaction on it, call the task
 * or configuration UI manager, then commit. The finally block rolls back whatever is still active,
 * so an exception thrown before the commit leaves nothing written. The save methods choose merge
 * or persist from checkPersisted on the wrapped business object. All collaborators are injected
 * through the setters and read through the getters.
 */
package com.zendenia.transferfile.ui.ftp.internal;

import com.zendenia.core.base.dao.ITransaction;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.IExecutionUnitMgr;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.repository.IConnectionMgr;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.transferfile.ftp.bo.TaskFtpFile;
import com.zendenia.transferfile.ftp.configuration.bo.ObjConfigurationTransferFtp;
import com.zendenia.transferfile.ui.ftp.internal.transferobj.TaskFtpFileTransferObj;
import com.zendenia.transferfile.ui.ftp.internal.transferobj.TransferFtpConfigurationTransferObj;
import com.zendenia.ui.internal.IExecutionUnitUiMgr;
import com.zendenia.util.Assert;

public class BusinessLogicFtpFileUi implements IBusinessLogicFtpFileUi{

	private IConnectionMgr connectionMgr;
	private ITaskFtpFileUiMgr taskFtpFileUiMgr;
	private IExecutionUnitMgr executionUnitMgr;
	private IExecutionUnitUiMgr executionUnitUiMgr;
	private IConfigurationTransferFtpUiMgr configurationTransferFtpUiMgr; 
	
	/**
	 * Returns the task's transfer object, read inside a transaction; parent may be null, and then
	 * no parent entry is touched.
	 */
	public TaskFtpFileTransferObj getTaskFtpFileTransferObject(ObjTaskDefinition<TaskFtpFile> task, ObjGroup parent) throws AgileException {
		
		// The task is required because the connection, and so the transaction, is looked up from
		// it.
		Assert.isNotNull(task);
		
		TaskFtpFileTransferObj transferObject = null;
		ITransaction transaction = null;
		
		try{
			IConnection connection = getConnectionMgr().getConnection(task);
			transaction = getConnectionMgr().getTransaction(connection);
			
			transferObject = getTaskFtpFileUiMgr().getTaskFtpFileTransferObj(task);
			Assert.isNotNull(transferObject);
			if(parent != null){
				// When a parent group is given, it is marked checked in the transfer object's
				// parents set.
				transferObject.getParents().check(parent);
			}
			
			// Commit comes last in the try block, so an exception from the manager or from the
			// assert skips it and the finally block rolls back.
			transaction.commitTransaction();
		}finally{
			if(transaction != null){
				// This runs on both success and failure; transaction stays null only if
				// getConnection or getTransaction threw, and then there is nothing to roll back.
				transaction.rollbackIfActive();
			}
		}
		return transferObject;		
	}
	
	

	/**
	 * Stores an FTP file task: a task that checkPersisted reports as stored is merged, any other
	 * task is persisted, and both paths share one transaction.
	 */
	@Override
	public void save(TaskFtpFileTransferObj transferObject) throws AgileException {

		Assert.isNotNull(transferObject);
		
		// The wrapped task picks both the connection and the merge or persist branch; a null task
		// fails at one of those calls.
		ObjTaskDefinition<TaskFtpFile> task = transferObject.getObject();
		ITransaction transaction = null;
		
		try{
			
			IConnection connection = getConnectionMgr().getConnection(task);
			transaction = getConnectionMgr().getTransaction(connection);
			
			if(task.checkPersisted()){
				
				getTaskFtpFileUiMgr().mergeTaskFtpFileTransferObj(transferObject);
				
			}else{
				
			    getTaskFtpFileUiMgr().persistTaskFtpFileTransferObj(transferObject);
				
			}

			transaction.commitTransaction();
			
		}finally{
			if(transaction != null){
				transaction.rollbackIfActive();
			}
		}
		
	}



	/**
	 * Follows the same transaction steps as the task read, for a configuration and without any
	 * parent handling.
	 */
	@Override
	public TransferFtpConfigurationTransferObj getTransferFtpConfigurationTransferObject(
			ObjConfigurationTransferFtp ftpConfiguration) throws AgileException {
		
		Assert.isNotNull(ftpConfiguration);

		TransferFtpConfigurationTransferObj transferObject = null;
		ITransaction transaction = null;
		
		try{
			IConnection connection = getConnectionMgr().getConnection(ftpConfiguration);
			transaction = getConnectionMgr().getTransaction(connection);
			transferObject = getConfigurationTransferFtpUiMgr().getTransferFtpConfigurationTransferObj(ftpConfiguration);
			Assert.isNotNull(transferObject);
			transaction.commitTransaction();
		}finally{
			if(transaction != null){
				transaction.rollbackIfActive();
			}
		}
		return transferObject;		
	}



	/**
	 * Stores a configuration by merging it when checkPersisted is true and persisting it
	 * otherwise, committing only if the manager call returns normally.
	 */
	@Override
	public void save(
			TransferFtpConfigurationTransferObj transferObject) throws AgileException {
		
		Assert.isNotNull(transferObject);
		// The transfer object is used raw, so getObject is cast here; anything other than
		// ObjConfigurationTransferFtp throws ClassCastException before a transaction opens.
		ObjConfigurationTransferFtp bo = (ObjConfigurationTransferFtp) transferObject.getObject();
		
		ITransaction transaction = null;
		
		try{
			
			IConnection connection = getConnectionMgr().getConnection(bo);
			transaction = getConnectionMgr().getTransaction(connection);
			
			if(bo.checkPersisted()){
				
				getConfigurationTransferFtpUiMgr().mergeTransferFtpConfigurationTransferObj(transferObject);
				
			}else{
				
			    getConfigurationTransferFtpUiMgr().persistTransferFtpConfigurationTransferObj(transferObject);;
			    
			}

			transaction.commitTransaction();
			
		}finally{
			if(transaction != null){
				transaction.rollbackIfActive();
			}
		}
		
	}



	/**
	 * Each business method reads its managers through these getters, so a manager that was never
	 * set fails with a NullPointerException at its first use.
	 */
	public IConnectionMgr getConnectionMgr() {
		return connectionMgr;
	}

	public void setConnectionMgr(IConnectionMgr connectionMgr) {
		this.connectionMgr = connectionMgr;
	}



	public ITaskFtpFileUiMgr getTaskFtpFileUiMgr() {
		return taskFtpFileUiMgr;
	}



	public void setTaskFtpFileUiMgr(ITaskFtpFileUiMgr taskFtpFileUiMgr) {
		this.taskFtpFileUiMgr = taskFtpFileUiMgr;
	}



	public IConfigurationTransferFtpUiMgr getConfigurationTransferFtpUiMgr() {
		return configurationTransferFtpUiMgr;
	}



	public void setConfigurationTransferFtpUiMgr(
			IConfigurationTransferFtpUiMgr configurationTransferFtpUiMgr) {
		this.configurationTransferFtpUiMgr = configurationTransferFtpUiMgr;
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
