/*
 * Wraps the SQL UI manager's load, save and relationship calls for configurations, events and task
 * definitions in repository transactions. Each method gets from the connection manager the
 * connection for the object it handles, opens a transaction on it, delegates to the ISQLUiMgr and
 * then commits. The finally block ends any transaction still active. Configuration and event saves
 * are validated before the try block, so a validation failure never opens a transaction. The three
 * managers come in through setters and are read through getters or fields on each call, so they
 * must be set before any method runs.
 */
package com.zendenia.sql.ui.internal;

import com.zendenia.core.base.dao.ITransaction;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.log.provider.ILogProvider;
import com.zendenia.core.repository.IConnectionMgr;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.sql.bo.ObjConfigurationSQL;
import com.zendenia.sql.bo.ObjEventSQL;
import com.zendenia.sql.bo.TaskSQL;
import com.zendenia.sql.ui.internal.transferobj.ConfigurationSQLTransferObj;
import com.zendenia.sql.ui.internal.transferobj.EventSQLTransferObj;
import com.zendenia.sql.ui.internal.transferobj.TaskSQLTransferObj;
import com.zendenia.ui.internal.BusinessLogicUi;
import com.zendenia.util.Assert;
import com.zendenia.util.LogUtil;

/**
 * Runs each ISQLUiMgr call inside a transaction on the connection that belongs to the object being
 * handled. The finally blocks call rollbackIfActive so that a transaction is ended even when the
 * commit was not reached.
 */
public class BusinessLogicSQLUi implements IBusinessLogicSQLUi
{
	/**
	 * Injected by setConnectionMgr; while it is null, the first getConnectionMgr().getConnection
	 * call throws a NullPointerException.
	 */
	private IConnectionMgr		connectionMgr;
	private ISQLUiMgr			sQLUiMgr;
	private IValidationSQLUiMgr	validationSQLUiMgr;

	public ConfigurationSQLTransferObj getConfigurationSQLTransferObject ( ObjConfigurationSQL configuration )
																													throws AgileException
	{
		// Checked before the try block, so a null argument never reaches the connection manager
		// and no transaction is opened.
		Assert.isNotNull( configuration );

		ConfigurationSQLTransferObj transferObject = null;
		ITransaction transaction = null;

		try {
			// The connection is looked up from the configuration itself, so the transaction runs
			// on whatever connection the manager assigns to that object.
			IConnection connection = getConnectionMgr().getConnection( configuration );
			transaction = getConnectionMgr().getTransaction( connection );
			transferObject = getSQLUiMgr().getConfigurationSQLTransferObj( configuration );
			// If this assertion throws on a null result, the commit is skipped and the finally
			// block rolls the transaction back.
			Assert.isNotNull( transferObject );
			// The commit is reached only if the load and its null check succeed; otherwise the
			// finally block rolls back.
			transaction.commitTransaction();
		} finally {
			// Unlike the save methods, this load path does not call logEndMethod in its finally
			// block.
			if ( transaction != null ) {
				transaction.rollbackIfActive();
			}
		}

		// Reached only after the commit, so the returned object has passed the null check.
		return transferObject;
	}

	public void save ( ConfigurationSQLTransferObj transferObject ) throws AgileException
	{
		Assert.isNotNull( transferObject, "Cannot have a null Obj as parameter" );

		// The cast assumes the transfer object wraps an ObjConfigurationSQL; any other type fails
		// with ClassCastException before validation runs.
		ObjConfigurationSQL config = (ObjConfigurationSQL) transferObject.getObject();
		ITransaction transaction = null;

		// Validate Config
		getValidationSQLUiMgr().validate( config );

		try {
			IConnection connection = getConnectionMgr().getConnection( config );
			transaction = getConnectionMgr().getTransaction( connection );

			// checkPersisted decides between a merge for a stored object and a persist for a new
			// one.
			if ( config.checkPersisted() ) {
				getSQLUiMgr().mergeConfigurationSQLTransferObj( transferObject );
			} else {
				getSQLUiMgr().persistConfigurationSQLTransferObj( transferObject );
			}

			transaction.commitTransaction();
		} finally {
			rollbackTransactionIfRunning( transaction );
			// If the rollback call throws, logEndMethod is skipped.
			fetchLogProvider().logEndMethod();
		}

	}

	public EventSQLTransferObj getEventSQLTransferObject ( ObjEventSQL event ) throws AgileException {
		Assert.isNotNull( event );

		EventSQLTransferObj transferObject = null;
		ITransaction transaction = null;

		try {
			IConnection connection = getConnectionMgr().getConnection( event );
			transaction = getConnectionMgr().getTransaction( connection );
			transferObject = getSQLUiMgr().getEventSQLTransferObj( event );
			Assert.isNotNull( transferObject );
			transaction.commitTransaction();
		} finally {
			if ( transaction != null ) {
				transaction.rollbackIfActive();
			}
		}
		return transferObject;
	}

	/**
	 * Follows the same order as the configuration save: validation outside the transaction, then a
	 * merge or persist chosen by checkPersisted, then the commit.
	 */
	public void save ( EventSQLTransferObj transferObject ) throws AgileException {
		Assert.isNotNull( transferObject, "Cannot have a null Obj as parameter" );

		ObjEventSQL config = transferObject.getObject();
		ITransaction transaction = null;

		// Validate Config
		getValidationSQLUiMgr().validate( config );

		try {
			IConnection connection = getConnectionMgr().getConnection( config );
			transaction = getConnectionMgr().getTransaction( connection );

			if ( config.checkPersisted() ) {
				getSQLUiMgr().mergeEventSQLTransferObj( transferObject );
			} else {
				getSQLUiMgr().persistEventSQLTransferObj( transferObject );
			}
			transaction.commitTransaction();
		} finally {
			rollbackTransactionIfRunning( transaction );
			fetchLogProvider().logEndMethod();
		}

	}

	/**
	 * The parent argument is optional; when it is null the transfer object is returned as the
	 * manager built it.
	 */
	public TaskSQLTransferObj getTaskSQLTransferObject ( ObjTaskDefinition<TaskSQL> task, ObjGroup parent )
																											throws AgileException {

		TaskSQLTransferObj transferObject = null;
		ITransaction transaction = null;

		try {
			IConnection connection = getConnectionMgr().getConnection( task );
			transaction = getConnectionMgr().getTransaction( connection );
			transferObject = getSQLUiMgr().getTaskSQLTransferObj( task );
			Assert.isNotNull( transferObject );

			// process optional parent element
			if ( parent != null ) {
				// The given parent is passed to check on the transfer object's parents inside the
				// same transaction, before the commit.
				transferObject.getParents().check( parent );
			}
			transaction.commitTransaction();
		} finally {
			rollbackTransactionIfRunning( transaction );
			fetchLogProvider().logEndMethod();
		}
		return transferObject;
	}

	/**
	 * Unlike the configuration and event saves, no validation step runs before the task is merged
	 * or persisted.
	 */
	public void save ( TaskSQLTransferObj transferObject ) throws AgileException {
		Assert.isNotNull( transferObject );

		ObjTaskDefinition<TaskSQL> task = transferObject.getObject();
		ITransaction transaction = null;

		try {
			IConnection connection = getConnectionMgr().getConnection( task );
			transaction = getConnectionMgr().getTransaction( connection );
			if ( task.checkPersisted() ) {
				getSQLUiMgr().mergeTaskSQLTransferObj( transferObject );
			} else {
				getSQLUiMgr().persistTaskSQLTransferObj( transferObject );
			}
			transaction.commitTransaction();
		} finally {
			rollbackTransactionIfRunning( transaction );
			fetchLogProvider().logEndMethod();
		}
	}

	public TaskSQLTransferObj applyRelationships ( TaskSQLTransferObj transferObj ) throws AgileException {
		Assert.isNotNull( transferObj );

		ObjTaskDefinition<TaskSQL> task = transferObj.getObject();
		ITransaction transaction = null;

		try {
			// The transaction is still opened on the task's connection, so the relationship work
			// runs inside it even though nothing is committed.
			IConnection connection = getConnectionMgr().getConnection( task );
			transaction = getConnectionMgr().getTransaction( connection );
			// There is no commit on this path. The finally block calls rollbackIfActive after the
			// result has been computed.
			return sQLUiMgr.applyRelationships( transferObj );
		} finally {
			if ( transaction != null ) {
				transaction.rollbackIfActive();
			}
		}
	}

	public IConnectionMgr getConnectionMgr () {
		return connectionMgr;
	}

	public void setConnectionMgr ( IConnectionMgr connectionMgr ) {
		this.connectionMgr = connectionMgr;
	}

	public ISQLUiMgr getSQLUiMgr () {
		return sQLUiMgr;
	}

	public void setSQLUiMgr ( ISQLUiMgr sqlUiMgr ) {
		sQLUiMgr = sqlUiMgr;
	}

	public IValidationSQLUiMgr getValidationSQLUiMgr () {
		return validationSQLUiMgr;
	}

	public void setValidationSQLUiMgr ( IValidationSQLUiMgr validationSQLUiMgr ) {
		this.validationSQLUiMgr = validationSQLUiMgr;
	}

	/**
	 * Logs under the BusinessLogicUi class's provider, which is fetched again on every call rather
	 * than kept in a field.
	 */
	public ILogProvider fetchLogProvider () {
		return LogUtil.getLogProvider( BusinessLogicUi.class );
	}

	/**
	 * Tolerates null because the transaction stays null when getConnection or getTransaction
	 * throws.
	 */
	private void rollbackTransactionIfRunning ( ITransaction tx ) throws AgileDaoException {
		if ( tx == null ) {
			return;
		}
		tx.rollbackIfActive();
	}
}
