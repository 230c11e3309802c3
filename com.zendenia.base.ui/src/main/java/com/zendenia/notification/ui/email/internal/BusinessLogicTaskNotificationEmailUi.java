/*
 * Wraps the task and SMTP configuration UI managers in transactions for the user interface. Each
 * public method gets the connection for the object it works on, opens a transaction on it, hands
 * the work to the task manager or the SMTP configuration manager, and commits. Its finally block
 * calls rollbackIfActive, so an exception or a failed assertion before the commit leaves nothing
 * committed. The save methods choose persist or merge from whether the object is already stored.
 */
package com.zendenia.notification.ui.email.internal;

import com.zendenia.core.base.dao.ITransaction;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.IExecutionUnitMgr;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.repository.IConnectionMgr;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.notification.bo.EmailNotification;
import com.zendenia.notification.configuration.bo.ObjConfigurationSmtp;
import com.zendenia.notification.ui.email.internal.transferobj.SmtpConfigurationTransferObj;
import com.zendenia.notification.ui.email.internal.transferobj.TaskNotificationEmailTransferObj;
import com.zendenia.ui.internal.IExecutionUnitUiMgr;
import com.zendenia.util.Assert;

public class BusinessLogicTaskNotificationEmailUi implements IBusinessLogicTaskNotificationEmailUi {

	/**
	 * Supplies the connection and transaction for every method; it must be set through
	 * setConnectionMgr before any call, or the first lookup fails with a NullPointerException.
	 */
	private IConnectionMgr connectionMgr;

	private IConfigurationSmtpUiMgr configurationSmtpUiMgr;
	private ITaskNotificationEmailUiMgr taskUiMgr;
	private IExecutionUnitMgr executionUnitMgr;
	private IExecutionUnitUiMgr executionUnitUiMgr;

	@Override
	public TaskNotificationEmailTransferObj getTaskNotificationEmailTransferObject(
			ObjTaskDefinition<EmailNotification> task, ObjGroup parent) throws AgileException {
		Assert.isNotNull(task);
		TaskNotificationEmailTransferObj transferObject = null;
		// Stays null when getConnection or getTransaction throws, which is why the finally block
		// checks it before rolling back.
		ITransaction transaction = null;
		try {
			IConnection connection = getConnectionMgr().getConnection(task);
			transaction = getConnectionMgr().getTransaction(connection);
			transferObject = getTaskNotificationEmailUiMgr().getTaskNotificationEmailTransferObj(task);
			Assert.isNotNull(transferObject);
			// A null parent is allowed; a given parent group is checked in the transfer's parent
			// set so it shows as selected.
			if (parent != null) {
				transferObject.getParents().check(parent);
			}

			transaction.commitTransaction();
		} finally {
			if (transaction != null) {
				transaction.rollbackIfActive();
			}
		}
		return transferObject;
	}

	@Override
	public void save(TaskNotificationEmailTransferObj transfer) throws AgileException {
		Assert.isNotNull(transfer);

		ObjTaskDefinition<EmailNotification> task = transfer.getObject();
		ITransaction transaction = null;
		try {

			IConnection connection = getConnectionMgr().getConnection(task);
			transaction = getConnectionMgr().getTransaction(connection);
			// New tasks are persisted and stored ones merged; the task manager validates and
			// applies relationships in both cases.
			if (task.checkPersisted()) {
				getTaskNotificationEmailUiMgr().mergeTaskNotificationEmailTransferObj(transfer);
			} else {
				getTaskNotificationEmailUiMgr().persistTaskNotificationEmailTransferObj(transfer);
			}

			transaction.commitTransaction();
		} finally {
			if (transaction != null) {
				transaction.rollbackIfActive();
			}
		}
	}

	@Override
	public SmtpConfigurationTransferObj getSmtpConfigurationTransferObject(ObjConfigurationSmtp smtp)
			throws AgileException {
		Assert.isNotNull(smtp);
		SmtpConfigurationTransferObj transferObject = null;
		ITransaction transaction = null;
		try {
			IConnection connection = getConnectionMgr().getConnection(smtp);
			transaction = getConnectionMgr().getTransaction(connection);
			transferObject = getConfigurationSmtpUiMgr().getSmtpConfigurationTransferObj(smtp);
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
	public void save(SmtpConfigurationTransferObj transfer) throws AgileException {

		Assert.isNotNull(transfer);

		// The raw transfer type returns an untyped object, hence the cast; a transfer holding
		// anything else fails here with a ClassCastException.
		ObjConfigurationSmtp smtp = (ObjConfigurationSmtp) transfer.getObject();
		ITransaction transaction = null;
		try {

			IConnection connection = getConnectionMgr().getConnection(smtp);
			transaction = getConnectionMgr().getTransaction(connection);
			// As for tasks, the persisted state of the configuration alone decides between merge
			// and persist.
			if (smtp.checkPersisted()) {
				getConfigurationSmtpUiMgr().mergeSmtpConfigurationTransferObj(transfer);
			} else {
				getConfigurationSmtpUiMgr().persistSmtpConfigurationTransferObj(transfer);
			}
			transaction.commitTransaction();
		} finally {
			if (transaction != null) {
				transaction.rollbackIfActive();
			}
		}
	}

	@Override
	public TaskNotificationEmailTransferObj applyRelationships(TaskNotificationEmailTransferObj transfer)
			throws AgileException {
		// No commit is made here: relationships and configuration links are applied inside the
		// transaction, and the finally block's rollbackIfActive ends it. A null transfer fails
		// with a NullPointerException at getObject.
		ITransaction transaction = null;
		try {

			IConnection connection = getConnectionMgr().getConnection(transfer.getObject());

			transaction = getConnectionMgr().getTransaction(connection);

			// Returning from inside try still runs the finally block before the caller gets the
			// result.
			return this.getTaskNotificationEmailUiMgr()
					.applyRelationships(transfer);
		} finally {
			if (transaction != null) {
				transaction.rollbackIfActive();
			}
		}
	}

	public IConnectionMgr getConnectionMgr() {
		return connectionMgr;
	}

	public void setConnectionMgr(IConnectionMgr connectionMgr) {
		this.connectionMgr = connectionMgr;
	}

	public ITaskNotificationEmailUiMgr getTaskNotificationEmailUiMgr() {
		return taskUiMgr;
	}

	public void setTaskNotificationEmailUiMgr(ITaskNotificationEmailUiMgr taskUiMgr) {
		this.taskUiMgr = taskUiMgr;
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

	public IConfigurationSmtpUiMgr getConfigurationSmtpUiMgr() {
		return configurationSmtpUiMgr;
	}

	public void setConfigurationSmtpUiMgr(IConfigurationSmtpUiMgr configurationSmtpUiMgr) {
		this.configurationSmtpUiMgr = configurationSmtpUiMgr;
	}
}
