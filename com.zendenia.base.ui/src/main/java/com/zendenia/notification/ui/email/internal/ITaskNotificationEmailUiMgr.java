/*
 * Loads, persists and merges transfer objects for email notification tasks, including the SMTP
 * configuration the task uses; applyRelationships writes those links without storing the task
 * itself.
 */
package com.zendenia.notification.ui.email.internal;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.notification.bo.EmailNotification;
import com.zendenia.notification.ui.email.internal.transferobj.TaskNotificationEmailTransferObj;
import com.zendenia.ui.internal.provider.IRefreshCheckSetProvider;

public interface ITaskNotificationEmailUiMgr  extends IRefreshCheckSetProvider{

	TaskNotificationEmailTransferObj getTaskNotificationEmailTransferObj(
			ObjTaskDefinition<EmailNotification> task) throws AgileException;

	TaskNotificationEmailTransferObj mergeTaskNotificationEmailTransferObj(
			TaskNotificationEmailTransferObj transferObject) throws AgileException;

	void persistTaskNotificationEmailTransferObj(TaskNotificationEmailTransferObj transferObject) throws AgileException;

	/**
	 * Returns the transfer it receives; its check set is reset, so a later save does not repeat
	 * the same changes.
	 */
	TaskNotificationEmailTransferObj applyRelationships(TaskNotificationEmailTransferObj returnTransferObject)
			throws AgileException;

}
