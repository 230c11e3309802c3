/*
 * Contract for checking a file-notification task before it is stored; TaskNotificationFileUiMgr
 * calls it ahead of both persist and merge.
 */
package com.zendenia.notification.ui.file.internal;

import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.notification.bo.FileNotification;
import com.zendenia.ui.exceptions.AgileUiValidationException;

public interface IValidationTaskNotificationFileUiMgr {

	void validate(ObjTaskDefinition<FileNotification> fileNotification) throws AgileUiValidationException, AgileValidationException;
}
