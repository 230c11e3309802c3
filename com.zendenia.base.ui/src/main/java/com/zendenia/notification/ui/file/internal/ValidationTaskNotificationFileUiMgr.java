/*
 * Validates a file-notification task in two stages: first the generic UI validation of the task
 * definition, then the notification manager's business validation of its FileNotification
 * implementation, called with a fixed argument of 6. An exception from the first stage stops the
 * second from running.
 */
package com.zendenia.notification.ui.file.internal;

import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.notification.bo.FileNotification;
import com.zendenia.notification.validation.IValidationNotificationMgr;
import com.zendenia.ui.exceptions.AgileUiValidationException;
import com.zendenia.ui.internal.IValidationUiMgr;
import com.zendenia.util.Assert;

public class ValidationTaskNotificationFileUiMgr implements IValidationTaskNotificationFileUiMgr{
	
	/**
	 * Both validators are injected through setters and must be set before validate is called.
	 */
	private IValidationUiMgr validationUiMgr;
	
	private IValidationNotificationMgr validationNotificationMgr;

	@Override
	public void validate(ObjTaskDefinition<FileNotification> fileNotification) throws AgileUiValidationException, AgileValidationException {
		// A null task fails here, before either validator is called.
		Assert.isNotNull(fileNotification);
		// Validation de l'UI
		getValidationUiMgr().validate(fileNotification);
		// Validation Metier avec le Validation Manager
		getValidationNotificationMgr().validate(6, fileNotification.getTaskImplementation());

	}
	
	public IValidationNotificationMgr getValidationNotificationMgr() {
		return validationNotificationMgr;
	}
	
	public void setValidationNotificationMgr(IValidationNotificationMgr validationNotificationMgr) {
		this.validationNotificationMgr = validationNotificationMgr;
	}

	public void setValidationUiMgr(IValidationUiMgr validationUiMgr) {
		this.validationUiMgr = validationUiMgr;
	}

	public IValidationUiMgr getValidationUiMgr() {
		return validationUiMgr;
	}

}
