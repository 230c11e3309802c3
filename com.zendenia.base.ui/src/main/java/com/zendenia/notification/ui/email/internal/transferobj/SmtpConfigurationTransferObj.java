/*
 * Wraps an SMTP configuration in the generic configuration transfer object so it can be handed to
 * an editor.
 */
package com.zendenia.notification.ui.email.internal.transferobj;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.notification.configuration.bo.ObjConfigurationSmtp;
import com.zendenia.ui.internal.transferobj.ConfigurationTransferObj;

/**
 * Configurazione per un account smtp
 */
public class SmtpConfigurationTransferObj<T extends ObjConfigurationSmtp> extends ConfigurationTransferObj<T> {

	/**
	 * Any setup and any AgileException come from the parent constructor.
	 */
	public SmtpConfigurationTransferObj(final T smtpConfiguration) throws AgileException {
		super(smtpConfiguration);
	}
}
