package com.zendenia.notification;

import com.zendenia.core.base.IBaseMgr;
import com.zendenia.core.event.IEventMgr;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.exceptions.ConfigurationException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.instance.IInstanceMgr;
import com.zendenia.core.repository.IConnectionMgr;
import com.zendenia.core.validation.IValidationMgr;
import com.zendenia.notification.bo.EmailNotification;
import com.zendenia.notification.bo.TaskNotification;
import com.zendenia.notification.configuration.bo.ObjConfigurationSmtp;
import com.zendenia.util.Assert;
import com.zendenia.util.DataEncrypter;

import java.util.Properties;

import javax.mail.AuthenticationFailedException;
import javax.mail.Authenticator;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;

/**
 * Collaborators are set through setters. persist, delete and a reload in getConfiguration need
 * baseMgr to be set first.
 */
public class NotificationMgr implements INotificationMgr {
	
	private IBaseMgr baseMgr;
	private IEventMgr eventMgr;
	private IInstanceMgr instanceMgr;
	private IConnectionMgr connectionMgr;
	private IValidationMgr validationMgr;
	
	@Override
	public void addConfiguration(ObjConfigurationSmtp configurationSmtp, EmailNotification notification) {
		Assert.isNotNull(notification);
		Assert.isNotNull(configurationSmtp);

		// The link is made from the configuration side.
		configurationSmtp.addTask(notification);
	}

	@Override
	public void removeConfiguration(ObjConfigurationSmtp configurationSmtp, EmailNotification notification) {
		Assert.isNotNull(notification);
		Assert.isNotNull(configurationSmtp);
		
		// Only the notification side is cleared. configurationSmtp is checked for null but not
		// otherwise used.
		notification.setConfiguration(null);
	}

	
	/* 
	 * Insert new task (for now just Email Notification, the others implements Notification)
	 */
	@Override
	public void persist(ObjTaskDefinition<? extends TaskNotification> newTask) throws AgileException {
		Assert.isNotNull(newTask);
		
		this.getBaseMgr().persist(newTask);
	}

	/* 
	 * Delete a new task (for now just Email Notification, the others implements Notification)
	 */
	@Override
	public void delete(ObjTaskDefinition<? extends TaskNotification> ptoInsertOrUpdate) throws AgileException {
		Assert.isNotNull(ptoInsertOrUpdate);
		this.getBaseMgr().delete(ptoInsertOrUpdate);
	}
	
	/* 
	 * Retrieve the configuration related to the specified EmailNotification.
	 * If isReloadObject is set to true, the notification is first reloaded from the repository
	 */
	@Override
	public ObjConfigurationSmtp getConfiguration(EmailNotification emailNotification, boolean isReloadObject) throws AgileNoResultException, AgileDaoException {
		Assert.isNotNull(emailNotification);
		
		EmailNotification retrievedTaskNotification = emailNotification;
		
		if (isReloadObject)
			// The object is reloaded (just if required); another repository failure is reported as a DAO one
			try {
				retrievedTaskNotification = this.getBaseMgr().findByUuid(emailNotification);
			} catch (AgileNoResultException | AgileDaoException e) {
				throw e;
			} catch (AgileException e) {
				throw new AgileDaoException(e.getMessage(), e);
			}
		
		// Without a reload, this is the configuration held in memory, which may differ from the
		// stored one.
		return retrievedTaskNotification.getConfiguration();
	}
	
	/* 
	 * Test the specified configuration 
	 */
	public boolean testSmtpConfiguration(String serverSmtp, int serverPort, String username, String password, int configurationType) throws AgileException {
		ObjConfigurationSmtp configurationSmtp = new ObjConfigurationSmtp();
		 
		configurationSmtp.setServerAddress(serverSmtp);
        configurationSmtp.setServerPort(serverPort);
        configurationSmtp.setUsername(username);
        // createMailSession decrypts the password with DataEncrypter, so a password passed here
        // must already be in its encrypted form.
        configurationSmtp.setPassword(password);
        configurationSmtp.setSecurityType(configurationType);
        
        final Session session = NotificationMgr.createMailSession(configurationSmtp);
		
        try {
        	// Try to connect with the real email session
        	Transport transport = session.getTransport();
        	try {
        		transport.connect();
        	} finally {
        		transport.close();
        	}
        	
        	return true;
        } catch (MessagingException ex) {
        	// Authentication failures get a fixed message in place of the server text.
        	String exceptionMessage = ex instanceof AuthenticationFailedException? 
	        			"Authentication Failed": 
	        			ex.getMessage();
        	throw new ConfigurationException(exceptionMessage, ex);
        } 
	}
	
	public boolean testSmtpConfiguration(String serverSmtp, int serverPort, int configurationType) throws AgileException {
		// A null username means no Authenticator is created and mail.smtp.auth is not set.
		return this.testSmtpConfiguration(serverSmtp, serverPort, null, null, configurationType);
	}
	
	/**
	 * Builds a new Session for each call through Session.getInstance, not the shared default one.
	 * Security type 1 is plain SMTP. Type 2 uses STARTTLS on a plain connection. Other
	 * values use the SSL socket factory only.
	 */
	public static  Session createMailSession(ObjConfigurationSmtp configurationSmtp) throws AgileException {
        final Properties props = new Properties();
        
        Authenticator auth = null;
        
        if (configurationSmtp.getUsername() != null) {
            final String username = configurationSmtp.getUsername();
            // The password is decrypted once, here, and captured by the Authenticator.
            final String password = DataEncrypter.getInstance().decryptString(configurationSmtp.getPassword());
            
            auth = new javax.mail.Authenticator() {
                @Override
				protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(username, password);
                }
            };
        } 
        
        // ... SMTP MAIL ...
        props.put("mail.transport.protocol", "smtp");
        // The server address must be non-null. It is trimmed so stray spaces do not reach the host
        // setting.
        props.put("mail.smtp.host", configurationSmtp.getServerAddress().trim());
        // The port is stored as a String.
        props.put("mail.smtp.port", ((Integer)configurationSmtp.getServerPort()).toString());
        
        if (auth != null) 
            props.put("mail.smtp.auth", "true");

        // 1 = no security
        if (configurationSmtp.getSecurityType() == ObjConfigurationSmtp.SECURITY_NONE)
        	return Session.getInstance(props, auth);
        
        if (configurationSmtp.getSecurityType() != ObjConfigurationSmtp.SECURITY_TLS) {
            // Use the SSL socket factory
            props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");

            // ... DEFINE THE PORT FOR SSL (JavaMail and JavaSSL will do the rest of the task)
            props.put("mail.smtp.socketFactory.port", configurationSmtp.getServerPort());
        }
        
        // 2 = TLS, any other value is SSL handled by the socket factory
        if (configurationSmtp.getSecurityType() == ObjConfigurationSmtp.SECURITY_TLS) {
            // Enable STARTTLS - JavaMail will do the rest of the Task
            props.put("mail.smtp.starttls.enable", "true");
        } 
        
        // Reached for type 2 and for every type other than 1.
        return Session.getInstance(props, auth);
    }
	
	/* 
	 * Getters & Setters
	 */
	public IBaseMgr getBaseMgr() {
		return baseMgr;
	}

	public void setBaseMgr(IBaseMgr agileBaseMgr) {
		this.baseMgr = agileBaseMgr;
	}

	public IConnectionMgr getConnectionMgr() {
		return connectionMgr;
	}

	public void setConnectionMgr(IConnectionMgr connectionMgr) {
		this.connectionMgr = connectionMgr;
	}


	public IValidationMgr getValidationMgr() {
		return validationMgr;
	}

	public void setValidationMgr(IValidationMgr validationMgr) {
		this.validationMgr = validationMgr;
	}

	public IEventMgr getEventMgr() {
		return eventMgr;
	}

	public void setEventMgr(IEventMgr eventMgr) {
		this.eventMgr = eventMgr;
	}

	public IInstanceMgr getInstanceMgr() {
		return instanceMgr;
	}

	public void setInstanceMgr(IInstanceMgr instanceMgr) {
		this.instanceMgr = instanceMgr;
	}
}
