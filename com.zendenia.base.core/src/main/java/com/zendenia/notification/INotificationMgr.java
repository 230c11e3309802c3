package com.zendenia.notification;

import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.notification.bo.EmailNotification;
import com.zendenia.notification.bo.TaskNotification;
import com.zendenia.notification.configuration.bo.ObjConfigurationSmtp;

/**
 * Manages notification tasks and the SMTP configuration of email notifications. Tasks are
 * persisted and deleted as ObjTaskDefinition wrappers around a TaskNotification. Configuration
 * calls work only on an EmailNotification.
 */
public interface INotificationMgr {
	
	/**
	 * Insert new task (for now just Email Notification, the others implements Notification)
	 * @param ObjTaskDefinition<TaskNotification> <br>
	 * 		Task to insert into repository
	 * @throws AgileException <br>
	 * All other exceptions (remapped into AgileException)
	 */
	public void persist(ObjTaskDefinition<? extends TaskNotification> newTask) throws AgileException;

	/**
	 * Delete a new task (for now just Email Notification, the others implements Notification)
	 * @param ObjTaskDefinition<TaskNotification> <br>
	 * @throws AgileException 
	 * @throws AgileNoResultException 
	 * @throws AgileValidationException 
	 * @throws AgileDaoException
	 * All other exceptions (remapped into AgileException)
	 */
	public void delete(ObjTaskDefinition<? extends TaskNotification> ptoRemove) throws AgileDaoException, AgileValidationException, AgileNoResultException, AgileException;

	/**
	 * @param configuration
	 * @param EmailNotification
	 * Add the specified configuration to the specified EmailNotification
	 */
	public void addConfiguration(ObjConfigurationSmtp configuration,	EmailNotification notification);
	
	/**
	 * @param configuration
	 * @param EmailNotification
	 * Remove the specified configuration to the specified EmailNotification
	 */
	public void removeConfiguration(ObjConfigurationSmtp configuration,	EmailNotification notification);
	
	/**
	 * @param notification
	 * @param isReloadObject
	 * @return
	 * @throws AgileNoResultException
	 * @throws AgileDaoException
	 * Retrieve the configuration related to the specified EmailNotification.
	 * If isReloadObject is set to true, the notification is first reloaded from the repository
	 */
	public ObjConfigurationSmtp getConfiguration(EmailNotification notification, boolean isReloadObject) throws AgileNoResultException, AgileDaoException;

	/**
	 * @param serverSmtp - (ip: 10.0.0.1)
	 * @param serverPort - (port: 585)
	 * @param username 
	 * @param password
	 * @param configurationType 1-no security, 2-TLS, otherwise SSL
	 * @return
	 * @throws AgileException 
	 * Test the specified configuration 
	 */
	public boolean testSmtpConfiguration(String serverSmtp, int serverPort, String username, String password, int configurationType) throws AgileException;
	
	/**
	 * Same test without credentials, so no authentication is attempted. configurationType uses the
	 * same codes: 1 no security, 2 TLS, anything else SSL.
	 */
	public boolean testSmtpConfiguration(String serverSmtp, int serverPort, int configurationType) throws AgileException;
}
