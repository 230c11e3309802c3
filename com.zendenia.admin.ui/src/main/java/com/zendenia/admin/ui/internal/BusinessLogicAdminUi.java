/*
 * Runs the DI-to-DS task migration inside one transaction taken from the connection manager for
 * the given connection. The work is delegated to the injected IAdminUiMgr, and the transaction is
 * committed only if the whole batch returns. Method entry, return value and exit are logged. A
 * finally block rolls back any transaction still active, so a failure on any task leaves the batch
 * uncommitted.
 */
package com.zendenia.admin.ui.internal;

import com.zendenia.bobj31ds.configuration.bo.ObjConfigurationBobj31Ds;
import com.zendenia.bobjdi.configuration.bo.ObjConfigurationBobjDi;
import com.zendenia.core.base.dao.ITransaction;
import com.zendenia.core.businesslogic.BusinessLogic;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.log.provider.ILogProvider;
import com.zendenia.core.repository.IConnectionMgr;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.util.Assert;
import com.zendenia.util.LogUtil;

import java.util.List;
import java.util.Map;

public class BusinessLogicAdminUi implements
		IBusinessLogicAdminUi {
	private IConnectionMgr connectionMgr;
	private IAdminUiMgr adminUiMgr;

	@Override
	public List<ObjTaskDefinition> migrateBobjDItoDS(
			IConnection connection,
			List<ObjTaskDefinition> selectedToMigrate,
			Map<ObjConfigurationBobjDi, ObjConfigurationBobj31Ds> configDItoDS)
			throws AgileException {
		// Only the list and the map are logged, not the connection.
		fetchLogProvider().logBeginMethod(
				new Object[] {selectedToMigrate,
						configDItoDS });
		// This starts as null so the finally block can tell whether a transaction was ever
		// obtained.
		ITransaction transaction = null;
		try {
			transaction = getTransaction(connection);
			List<ObjTaskDefinition> returnValue = getAdminUiMgr()
					.migrateBobjDItoDS(selectedToMigrate, configDItoDS);
			// The commit comes after every task has been migrated. An exception from any task
			// skips it.
			transaction.commitTransaction();
			fetchLogProvider().logReturnValue(
					new Object[] { returnValue });
			return returnValue;
		} finally {
			// This runs on every exit. After a successful commit there is no active transaction
			// left. After an exception, the open transaction is rolled back.
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}

	private void rollbackTransactionIfRunning(ITransaction tx)
			throws AgileDaoException {
		// getTransaction can throw before the assignment happens, which leaves tx null, so the
		// rollback is skipped.
		if (null == tx) {
			return;
		}
		tx.rollbackIfActive();
	}

	public ITransaction getTransaction(IConnection connection) throws AgileDaoException {
		// A null connection fails here, before the connection manager is asked for a transaction.
		Assert.isNotNull(connection, "Cannot have a null Obj as parameter");
		return getConnectionMgr().getTransaction(connection);
	}

	public IConnectionMgr getConnectionMgr() {
		return connectionMgr;
	}

	public void setConnectionMgr(IConnectionMgr connectionMgr) {
		this.connectionMgr = connectionMgr;
	}

	public IAdminUiMgr getAdminUiMgr() {
		return adminUiMgr;
	}

	public void setAdminUiMgr(IAdminUiMgr adminUiMgr) {
		this.adminUiMgr = adminUiMgr;
	}

	private ILogProvider fetchLogProvider() {
		// The logger is looked up under BusinessLogic.class, not under this class.
		return LogUtil.getLogProvider(BusinessLogic.class);
	}
}
