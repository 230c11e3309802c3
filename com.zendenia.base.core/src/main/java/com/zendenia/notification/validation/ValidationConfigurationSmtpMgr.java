/*
 * Validates an SMTP configuration in a fixed order and throws AgileValidationException at the
 * first failing check. It checks a non-blank server address, a positive port, and a password when
 * a user name is set. It then checks a known security type and, before deletion, that no email
 * task still uses the configuration.
 */
package com.zendenia.notification.validation;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.validation.ValidationMgr;
import com.zendenia.core.validation.ValidationUtil;
import com.zendenia.notification.bo.EmailNotification;
import com.zendenia.notification.configuration.bo.ObjConfigurationSmtp;
import com.zendenia.util.DataEncrypter;

import java.util.Collection;

public class ValidationConfigurationSmtpMgr extends ValidationMgr implements IValidationConfigurationSmtpMgr {

	@Override
	public void validate(final int validateFor, final ObjConfigurationSmtp configurationSmtp) throws AgileValidationException {
		ValidationUtil.isNotBlankString(configurationSmtp.getServerAddress(), "Server Address is required");
		
		// A port of 0 or below is rejected; no upper bound is checked.
		ValidationUtil.isTrue(configurationSmtp.getServerPort() > 0, "Server Port is invalid");
		
		// A password is required only when the user name is non-blank after trimming. The stored
		// password is decrypted before the blank check, and a decryption failure is rewrapped so
		// callers see only AgileValidationException.
		if (configurationSmtp.getUsername() != null &&
				configurationSmtp.getUsername().trim().length() > 0) {
			try {
				ValidationUtil.isNotBlankString(DataEncrypter.getInstance().decryptString(configurationSmtp.getPassword()),
							"Missing password for the SMTP configuration");
			} catch (AgileException e) {
				throw new AgileValidationException("Error decrypting password for validation", e);
			}
		}
		
		// security types: 1 = none, 2 = TLS, 3 = SSL
		boolean isSecurityNone = configurationSmtp.getSecurityType() == ObjConfigurationSmtp.SECURITY_NONE;
		boolean isSecurityTLS = configurationSmtp.getSecurityType() == ObjConfigurationSmtp.SECURITY_TLS;
		boolean isSecuritySSL = configurationSmtp.getSecurityType() == ObjConfigurationSmtp.SECURITY_SSL;
		ValidationUtil.isTrue(isSecurityNone || isSecurityTLS || isSecuritySSL, 
				"Security Type is invalid");
		
		// 4 = validation before delete
		if (validateFor == 4) {
			Collection<EmailNotification> tasks = configurationSmtp.getTasks();
			// Any linked email task, even one, blocks deletion.
			if (tasks.size() > 0) {
				final String errorMessage = 
					"Specified configuration cannot be deleted because is used by: ";
				throw new AgileValidationException(errorMessage);				
			}
		}
		
	}

}
