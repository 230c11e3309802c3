/*
 * Validates an email notification task definition and an SMTP configuration by handing them to
 * injected validators. The task path first runs the general UI validator on the whole definition
 * and then the notification validator on its task implementation. The SMTP path goes straight to
 * the SMTP configuration validator. All three validators come in through setters and are read
 * through getters, so they must be set before either validate method is called.
 */
package com.zendenia.notification.ui.email.internal;

import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.notification.bo.EmailNotification;
import com.zendenia.notification.configuration.bo.ObjConfigurationSmtp;
import com.zendenia.notification.validation.IValidationConfigurationSmtpMgr;
import com.zendenia.notification.validation.IValidationNotificationMgr;
import com.zendenia.ui.exceptions.AgileUiValidationException;
import com.zendenia.ui.internal.IValidationUiMgr;
import com.zendenia.util.Assert;

public class ValidationTaskNotificationEmailUiMgr implements IValidationTaskNotificationEmailUiMgr {
	/**
	 * Holds null until setValidationUiMgr is called; each validator field is used only through its
	 * getter.
	 */
	private IValidationUiMgr validationUiMgr;
	private IValidationNotificationMgr validationNotificationMgr;
	private IValidationConfigurationSmtpMgr validationConfigurationSmtpMgr;

	public void validate(
			final ObjTaskDefinition<EmailNotification> emailNotification)
			throws AgileUiValidationException, AgileValidationException {
		// A null definition fails here, before any validator runs.
		Assert.isNotNull(emailNotification);
		// valido i tasks
		getValidationUiMgr().validate(emailNotification);
		// Only the task implementation is passed on here, with the same leading argument 6 that
		// the SMTP path uses.
		getValidationNotificationMgr().validate(
				6,
				emailNotification.getTaskImplementation());
	}
	
	public void validate(
			final ObjConfigurationSmtp configuration)
		throws AgileUiValidationException, AgileValidationException {
		// A null configuration fails here, before the validator is looked up.
		Assert.isNotNull(configuration);
		
		getValidationConfigurationSmtpMgr().validate(6, configuration);
	}

	/**
	 * @return the validationNotificationMgr
	 */
	public IValidationNotificationMgr getValidationNotificationMgr() {
		return validationNotificationMgr;
	}

	/**
	 * @param validationNotificationMgr the validationNotificationMgr to set
	 */
	public void setValidationNotificationMgr(
			IValidationNotificationMgr validationNotificationMgr) {
		this.validationNotificationMgr = validationNotificationMgr;
	}

	/**
	 * @return the validationConfigurationSmtpMgr
	 */
	public IValidationConfigurationSmtpMgr getValidationConfigurationSmtpMgr() {
		return validationConfigurationSmtpMgr;
	}

	/**
	 * @param validationConfigurationSmtpMgr the validationConfigurationSmtpMgr to set
	 */
	public void setValidationConfigurationSmtpMgr(
			IValidationConfigurationSmtpMgr validationConfigurationSmtpMgr) {
		this.validationConfigurationSmtpMgr = validationConfigurationSmtpMgr;
	}

	/**
	 * @param validationUiMgr the validationUiMgr to set
	 */
	public void setValidationUiMgr(IValidationUiMgr validationUiMgr) {
		this.validationUiMgr = validationUiMgr;
	}

	/**
	 * @return the validationUiMgr
	 */
	public IValidationUiMgr getValidationUiMgr() {
		return validationUiMgr;
	}
}
