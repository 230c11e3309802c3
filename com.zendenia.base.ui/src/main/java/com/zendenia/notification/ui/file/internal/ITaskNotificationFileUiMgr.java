package com.zendenia.notification.ui.file.internal;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.notification.bo.FileNotification;
import com.zendenia.notification.ui.file.internal.transferobj.TaskNotificationFileTransferObj;
import com.zendenia.ui.internal.provider.IRefreshCheckSetProvider;

/**
 * The shown implementation opens no transaction. BusinessLogicTaskNotificationFileUi wraps every
 * call in one, so calling these methods directly leaves transaction handling to the caller.
 */
public interface ITaskNotificationFileUiMgr extends IRefreshCheckSetProvider{
	
	/**
	 * get the transfer Object
	 * 
	 * @param task
	 * @throws AgileException
	 */
	TaskNotificationFileTransferObj getTaskNotificationFileTransferObj(ObjTaskDefinition<FileNotification> task)
			throws AgileException;

	/**
	 * save a task in the database. Called when the task has not been
	 * persisted yet.
	 * 
	 * @param transferObject
	 * @throws AgileException
	 */
	void persistTaskNotificationFileTransferObj(TaskNotificationFileTransferObj transferObject)
			throws AgileException;

	/**
	 * merge a task with the database. Called when the task has already been
	 * persisted.
	 * 
	 * @param transferObject
	 * @throws AgileException
	 */
	TaskNotificationFileTransferObj mergeTaskNotificationFileTransferObj(TaskNotificationFileTransferObj transferObject)
			throws AgileException;

}
