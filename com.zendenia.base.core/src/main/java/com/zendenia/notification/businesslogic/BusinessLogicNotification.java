/*
 * Loads the SMTP configuration linked to an email notification and tests SMTP settings, with both
 * calls logged on entry, on return and on exit. getConfiguration opens a transaction on the
 * notification's connection, fetches the configuration through the notification manager, has the
 * base manager initialize it, commits, and rolls back in the finally block if the transaction is
 * still active. testSmtpConfiguration hands its arguments straight to the notification manager.
 * The three managers are set through the setters and must be set before either method runs.
 */
package com.zendenia.notification.businesslogic;

import com.zendenia.core.base.IBaseMgr;
import com.zendenia.core.base.dao.ITransaction;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.log.provider.ILogProvider;
import com.zendenia.core.repository.IConnectionMgr;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.notification.INotificationMgr;
import com.zendenia.notification.bo.EmailNotification;
import com.zendenia.notification.configuration.bo.ObjConfigurationSmtp;
import com.zendenia.util.LogUtil;

public class BusinessLogicNotification implements IBusinessLogicNotificationInternal {

	private INotificationMgr notificationMgr;
	private IConnectionMgr connectionMgr;
	private IBaseMgr baseMgr;

	@Override
	public ObjConfigurationSmtp getConfiguration(EmailNotification task)
			throws AgileNoResultException, AgileDaoException {
		fetchLogProvider().logBeginMethod(task);
		// Starts as null so the finally block can tell whether a transaction was ever obtained,
		// since getConnection may throw first.
		ITransaction transaction = null;
		try {
			IConnection repository = getConnectionMgr().getConnection(task);
			// The connection is used only to obtain the transaction that brackets the fetch and
			// the initialization below.
			transaction = getConnectionMgr().getTransaction(repository);

			ObjConfigurationSmtp configuration = getNotificationMgr()
					.getConfiguration(task, true);

			try {
				// The configuration is replaced by what initialize returns, and that object is the
				// one returned to the caller.
				configuration = getBaseMgr().initialize(configuration);
			} catch (AgileNoResultException | AgileDaoException e) {
				throw e;
			} catch (AgileException e) {
				throw new AgileDaoException(e.getMessage(), e);
			}

			// The commit must come before returning, because the finally block rolls back any
			// transaction that is still active.
			transaction.commitTransaction();

			fetchLogProvider().logReturnValue(configuration);
			return configuration;
		} finally {
			if (transaction != null) {
				// On success this follows the commit; if anything threw earlier, the still-open
				// transaction is undone here.
				transaction.rollbackIfActive();
			}
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public boolean testSmtpConfiguration(String serverAddress, int serverPort,
			String username, String password, int securityType)
			throws AgileException {
		// the password is masked so it never reaches the log
		fetchLogProvider().logBeginMethod(serverAddress, serverPort, username,
				"*****");
		try {
			boolean res = getNotificationMgr().testSmtpConfiguration(
					serverAddress, serverPort, username, password,
					securityType);
			fetchLogProvider().logReturnValue(res);
			return res;
		} finally {
			fetchLogProvider().logEndMethod();
		}
	}

	public IConnectionMgr getConnectionMgr() {
		return connectionMgr;
	}

	public void setConnectionMgr(IConnectionMgr connectionMgr) {
		this.connectionMgr = connectionMgr;
	}

	public INotificationMgr getNotificationMgr() {
		return notificationMgr;
	}

	public void setNotificationMgr(INotificationMgr notificationMgr) {
		this.notificationMgr = notificationMgr;
	}

	public IBaseMgr getBaseMgr() {
		return baseMgr;
	}

	public void setBaseMgr(IBaseMgr baseMgr) {
		this.baseMgr = baseMgr;
	}

	public ILogProvider fetchLogProvider() {
		// Looked up on every call rather than cached in a field.
		return LogUtil.getLogProvider(BusinessLogicNotification.class);
	}

}
