/*
 * Serves as the transactional entry point for loading and saving an event file's UI transfer
 * object. Each public operation gets a connection for the event file from the connection manager,
 * opens a transaction on it, hands the work to the event-file UI manager, and commits. The finally
 * block then rolls back any transaction still running and logs the end of the method, so a failure
 * before commit leaves no partial changes. Save validates before opening the transaction, then
 * merges or persists depending on whether the file is already persisted.
 */
package com.zendenia.event.file.ui.internal;

import com.zendenia.core.base.dao.ITransaction;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.log.provider.ILogProvider;
import com.zendenia.core.repository.IConnectionMgr;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.event.file.bo.ObjEventFile;
import com.zendenia.event.file.ui.internal.transferobj.EventFileTransferObj;
import com.zendenia.ui.internal.BusinessLogicUi;
import com.zendenia.util.Assert;
import com.zendenia.util.LogUtil;

public class BusinessLogicEventFileUi implements IBusinessLogicEventFileUi {

	/**
	 * Collaborators are injected through the setters below and used without null checks, so each
	 * must be set before any public call or a NullPointerException results.
	 */
	private IConnectionMgr connectionMgr;
	private IEventFileUiMgr eventFileUiMgr;
	private IValidationEventFileUiMgr validationEventFileUiMgr;

	
	/* (non-Javadoc)
	 * @see com.zendenia.event.file.ui.internal.IBusinessLogicEventFileUi#getEventFileTransferObject(com.zendenia.event.file.bo.ObjEventFile)
	 */
	public EventFileTransferObj<ObjEventFile> getEventFileTransferObject(ObjEventFile eventFile)
			throws AgileException {
		
		// A null event fails here, before any connection or transaction is obtained.
		Assert.isNotNull(eventFile);
		EventFileTransferObj<ObjEventFile> transferObject = null;
		// Starts as null so the finally block can tell whether a transaction was ever opened; if
		// getConnection or getTransaction throws, it stays null and rollback is skipped.
		ITransaction transaction = null;

		try {
			final IConnection connection = this.getConnectionMgr().getConnection(eventFile);
			transaction = this.getConnectionMgr().getTransaction(connection);
			transferObject = this.getEventFileUiMgr().getEventFileTransferObj(eventFile);
			// A null result from the manager fails here, before commit, so the finally block rolls
			// the transaction back.
			Assert.isNotNull(transferObject);
			// Commit is reached only when every earlier step succeeded; any exception skips it and
			// leaves the rollback to the finally block.
			transaction.commitTransaction();
		} finally {
			rollbackTransactionIfRunning(transaction);
			this.fetchLogProvider().logEndMethod();
		}

		return transferObject;
	}

	
	/* (non-Javadoc)
	 * @see com.zendenia.event.file.ui.internal.IBusinessLogicEventFileUi#save(com.zendenia.event.file.ui.internal.transferobj.EventFileTransferObj)
	 */
	public void save(EventFileTransferObj<ObjEventFile> transferObject) throws AgileException {
		Assert.isNotNull(transferObject);
		final ObjEventFile eventFile = transferObject.getObject();
		ITransaction transaction = null;
		// Validation runs before the connection is obtained, so an invalid file never opens a
		// transaction; persist and merge validate the same object again inside the transaction.
		this.getValidationEventFileUiMgr().validate(eventFile);

		try {
			final IConnection connection = this.getConnectionMgr().getConnection(eventFile);
			transaction = this.getConnectionMgr().getTransaction(connection);
			
			// An already persisted file goes through merge, which also swaps the merged instance
			// into the caller's transfer object; a new file goes through persist.
			if (eventFile.checkPersisted()) {
				this.getEventFileUiMgr().mergeEventFileTransferObj(transferObject);
			} else {
				this.getEventFileUiMgr().persistEventFileTransferObj(transferObject);
			}
			
			transaction.commitTransaction();
		} finally {
			rollbackTransactionIfRunning(transaction);
			this.fetchLogProvider().logEndMethod();
		}
	}

	
	public IConnectionMgr getConnectionMgr() {
		return connectionMgr;
	}

	public void setConnectionMgr(IConnectionMgr connectionMgr) {
		this.connectionMgr = connectionMgr;
	}

	public IEventFileUiMgr getEventFileUiMgr() {
		return eventFileUiMgr;
	}

	public void setEventFileUiMgr(IEventFileUiMgr eventFileUiMgr) {
		this.eventFileUiMgr = eventFileUiMgr;
	}

	public IValidationEventFileUiMgr getValidationEventFileUiMgr() {
		return validationEventFileUiMgr;
	}

	public void setValidationEventFileUiMgr(
			IValidationEventFileUiMgr validationEventFileUiMgr) {
		this.validationEventFileUiMgr = validationEventFileUiMgr;
	}

	/**
	 * Used to Rollback a Transaction if it has not been committed
	 * 
	 * @param tx
	 * @throws AgileDaoException
	 */
	private void rollbackTransactionIfRunning(ITransaction tx) throws AgileDaoException {
		// Null when getConnection or getTransaction threw before a transaction existed.
		if (tx == null) {
			return;
		}
		tx.rollbackIfActive();
	}

	
	/**
	 * The provider is looked up again on each call and is keyed on BusinessLogicUi.class, not on
	 * this class.
	 */
	public ILogProvider fetchLogProvider() {
		return LogUtil.getLogProvider(BusinessLogicUi.class);
	}


}
