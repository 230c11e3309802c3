/*
 * Wraps each FTP file manager call in a transaction on the task's connection. Each call logs
 * entry, gets the connection and a transaction from the connection manager, delegates to the
 * IFtpFileMgr and commits. A finally block then rolls back whatever is still active and logs the
 * exit. Both managers are injected through setters and must be set before any call.
 */
package com.zendenia.transferfile.ftp.businesslogic;

import com.zendenia.core.base.dao.ITransaction;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.log.provider.ILogProvider;
import com.zendenia.core.repository.IConnectionMgr;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.transferfile.ftp.IFtpFileMgr;
import com.zendenia.transferfile.ftp.bo.TaskFtpFile;
import com.zendenia.transferfile.ftp.configuration.bo.ObjConfigurationTransferFtp;
import com.zendenia.util.Assert;
import com.zendenia.util.LogUtil;

public class BusinessLogicFtpFile implements IBusinessLogicFtpFile, IBusinessLogicFtpFileInternal {
	
	private IConnectionMgr connectionMgr;
	private IFtpFileMgr ftpFileMgr;
	

	@Override
	public ObjConfigurationTransferFtp getConfiguration(TaskFtpFile task, boolean isReloadObject) throws AgileNoResultException, AgileException {
		fetchLogProvider().logBeginMethod(new Object[] {task, isReloadObject });

		// Checked before the task is used to look up its connection.
		Assert.isNotNull(task, "Object should not be null");
		
		ITransaction transaction = null;
		try {
			IConnection connection = getConnectionMgr().getConnection(task);
			transaction = getConnectionMgr().getTransaction(connection);
			
			ObjConfigurationTransferFtp returnValue = getFtpFileMgr().getConfiguration(task, isReloadObject);		
			
			// Commit comes before returning, so the rollback in finally only undoes work when the
			// delegate or the commit threw.
			transaction.commitTransaction();
			
			fetchLogProvider().logReturnValue(new Object[] {returnValue });
			return returnValue;
		} finally {
			// The transaction stays null if getting the connection or the transaction failed,
			// leaving nothing to roll back.
			if (transaction != null) {
				transaction.rollbackIfActive();
			}
			fetchLogProvider().logEndMethod();
		}
	}
	
	@Override
	public void addConfiguration(ObjConfigurationTransferFtp configurationTransferFtp, TaskFtpFile task) throws AgileNoResultException, AgileDaoException {
		fetchLogProvider().logBeginMethod(new Object[] {configurationTransferFtp, task});
		
		ITransaction transaction = null;
		try {
			IConnection connection = getConnectionMgr().getConnection(task);
			transaction = getConnectionMgr().getTransaction(connection);
			
			getFtpFileMgr().addConfiguration(configurationTransferFtp, task);		
			
			transaction.commitTransaction();
		} finally {
			if (transaction != null) {
				transaction.rollbackIfActive();
			}
			fetchLogProvider().logEndMethod();
		}		
	}
	
	public IConnectionMgr getConnectionMgr() {
		return connectionMgr;
	}

	public void setConnectionMgr(IConnectionMgr connectionMgr) {
		this.connectionMgr = connectionMgr;
	}
	
	public IFtpFileMgr getFtpFileMgr() {
		return ftpFileMgr;
	}

	public void setFtpFileMgr(IFtpFileMgr ftpFileMgr) {
		this.ftpFileMgr = ftpFileMgr;
	}

	/**
	 * Looks up the provider on every call instead of keeping it in a field.
	 */
	public ILogProvider fetchLogProvider() {
		return LogUtil.getLogProvider(BusinessLogicFtpFile.class);
	}
}
