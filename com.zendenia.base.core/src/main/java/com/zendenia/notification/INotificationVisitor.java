package com.zendenia.notification;

import com.zendenia.core.IVisitor;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.notification.bo.EmailNotification;
import com.zendenia.notification.bo.FileNotification;
import com.zendenia.notification.bo.TaskNotification;
import com.zendenia.notification.configuration.bo.ObjConfigurationSmtp;

/**
 *
 * Interface to add a new Visitor for data loading of the Notification Object
 */
public interface INotificationVisitor extends IVisitor {
	
	/**
	 * @param taskNotification
	 * @throws AgileException 
	 * Override on this method the loading of the Task Notification Object
	 */
	public void visitTaskNotification(TaskNotification taskNotification) throws AgileException;

	/**
	 * @param emailNotification
	 * @throws AgileException 
	 * Override on this method the loading of the Email Notification Object
	 */
	public void visitEmailNotification(EmailNotification emailNotification) throws AgileException;

	/**
	 * @param emailNotification
	 * @throws AgileException
	 * Override on this method the loading of the File Notification Object
	 */
	public void visitFileNotification(FileNotification emailNotification) throws AgileException;

	/**
	 * @param configurationSmtp
	 * @throws AgileException
	 * Override on this method the loading of the ConfigurationSmtp Object
	 */
	public void visitConfigurationSmtp(ObjConfigurationSmtp configurationSmtp)throws AgileException;
	
}
