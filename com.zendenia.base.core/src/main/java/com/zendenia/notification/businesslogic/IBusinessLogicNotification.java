package com.zendenia.notification.businesslogic;

import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.notification.bo.EmailNotification;
import com.zendenia.notification.configuration.bo.ObjConfigurationSmtp;

/**
 * Public view of the notification logic. It exposes only the configuration lookup, and the SMTP
 * test is in the internal interface.
 */
public interface IBusinessLogicNotification {

	/**
	 * Retrieves and initialize (eager load) the Smtp Configuration associated
	 * to the given notification
	 */
	ObjConfigurationSmtp getConfiguration(EmailNotification notification)
			throws AgileNoResultException, AgileDaoException;
}
