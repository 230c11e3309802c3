/*
 * Validates an email notification task or an SMTP configuration before it is persisted or merged;
 * a failing check throws one of the two validation exceptions.
 */
package com.zendenia.notification.ui.email.internal;

import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.notification.bo.EmailNotification;
import com.zendenia.notification.configuration.bo.ObjConfigurationSmtp;
import com.zendenia.ui.exceptions.AgileUiValidationException;

public interface IValidationTaskNotificationEmailUiMgr {

	public void validate(ObjTaskDefinition<EmailNotification> obj)
			throws AgileUiValidationException, AgileValidationException;
	
	public void validate(ObjConfigurationSmtp obj)
			throws AgileUiValidationException, AgileValidationException;

}
