/*
 * Wraps a file-notification task definition in the generic task-definition transfer object by
 * passing it straight to the parent constructor, which may throw AgileException.
 */
package com.zendenia.notification.ui.file.internal.transferobj;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.notification.bo.FileNotification;
import com.zendenia.ui.internal.transferobj.TaskDefinitionTransferObj;

public class TaskNotificationFileTransferObj extends TaskDefinitionTransferObj<FileNotification> {
	
	public TaskNotificationFileTransferObj(
			ObjTaskDefinition<FileNotification> object) throws AgileException {
		
		super(object);
	}

}
