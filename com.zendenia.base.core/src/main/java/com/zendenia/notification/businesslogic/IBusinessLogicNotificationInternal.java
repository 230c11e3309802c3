package com.zendenia.notification.businesslogic;

import com.zendenia.core.exceptions.AgileException;

/**
 * Adds the SMTP test. Its parameters mirror the fields of ObjConfigurationSmtp.
 */
public interface IBusinessLogicNotificationInternal extends IBusinessLogicNotification {

	/**
	 * Tests the SMTP configuration given by the provided parameters.
	 */
	boolean testSmtpConfiguration(String serverAddress, int serverPort,
			String username, String password, int securityType)
			throws AgileException;

}
