package com.zendenia.notification.ui.file.internal;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.notification.bo.FileNotification;
import com.zendenia.notification.ui.file.internal.transferobj.TaskNotificationFileTransferObj;

/**
 * Used by the editor and its refresh action. The shown implementation rejects a null task or
 * transfer object and runs each method in a transaction of its own.
 */
public interface IBusinessLogicTaskNotificationFileUi {
	
	/**
	 * get the Transfer Object of the given task. If a parent is given, it is
	 * checked against the parents of the Transfer Object
	 * 
	 * @param task
	 * @param parent
	 * @return the Transfer Object
	 * @throws AgileException
	 */
	TaskNotificationFileTransferObj getTaskNotificationFileTransferObject(ObjTaskDefinition<FileNotification> task, ObjGroup parent)
			throws AgileException;
	
	/**
	 * validate and save the transfer object after modification by user
	 * 
	 * @param transferObject
	 * @throws AgileException
	 */
	void save(TaskNotificationFileTransferObj transferObject) throws AgileException;

}
