/*
 * Contract for validating an SMTP configuration; validateFor names the context, such as checks
 * done before deletion.
 */
package com.zendenia.notification.validation;

import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.notification.configuration.bo.ObjConfigurationSmtp;

public interface IValidationConfigurationSmtpMgr {

	public abstract void validate(int validateFor, ObjConfigurationSmtp configurationSmtp) throws AgileValidationException;

}
