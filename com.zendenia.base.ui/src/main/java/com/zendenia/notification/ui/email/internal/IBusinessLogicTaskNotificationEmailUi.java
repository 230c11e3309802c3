/*
 * Contract the email notification UI uses to load and save task notification and SMTP
 * configuration transfer objects, and to apply a task's relationships to a transfer.
 */
package com.zendenia.notification.ui.email.internal;

import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.notification.bo.EmailNotification;
import com.zendenia.notification.configuration.bo.ObjConfigurationSmtp;
import com.zendenia.notification.ui.email.internal.transferobj.SmtpConfigurationTransferObj;
import com.zendenia.notification.ui.email.internal.transferobj.TaskNotificationEmailTransferObj;

public interface IBusinessLogicTaskNotificationEmailUi {

	/**
	 * The parent may be null; when one is given, it is marked in the returned transfer's parents.
	 */
	TaskNotificationEmailTransferObj getTaskNotificationEmailTransferObject(ObjTaskDefinition<EmailNotification> task,
			ObjGroup parent) throws AgileDaoException, AgileException;

	void save(TaskNotificationEmailTransferObj transferObject) throws AgileException;

	SmtpConfigurationTransferObj getSmtpConfigurationTransferObject(ObjConfigurationSmtp smtp) throws AgileException;

	void save(SmtpConfigurationTransferObj transferObject) throws AgileException;

	/**
	 * The implementation returns the same transfer it receives, with its relationships applied and
	 * nothing committed.
	 */
	TaskNotificationEmailTransferObj applyRelationships(TaskNotificationEmailTransferObj returnTransferObject)
			throws AgileException;

}
