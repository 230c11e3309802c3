/*
 * Validates notification tasks in layers. Each type-specific overload casts to the wider type, so
 * the shared TaskNotification check runs first; that check delegates to the inherited
 * TaskImplementation validation. Each overload then adds its own required fields. Email validation
 * also asks the injected notification manager for an associated SMTP configuration, except in the
 * copy context.
 */
package com.zendenia.notification.validation;

import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.validation.ValidationMgr;
import com.zendenia.core.validation.ValidationUtil;
import com.zendenia.notification.INotificationMgr;
import com.zendenia.notification.bo.EmailNotification;
import com.zendenia.notification.bo.FileNotification;
import com.zendenia.notification.bo.TaskNotification;
import com.zendenia.util.Assert;

public class ValidationNotificationMgr extends ValidationMgr implements	IValidationNotificationMgr {

	private INotificationMgr notificationMgr;
	
	@Override
	public void validate(final int validateFor, final TaskNotification notification) throws AgileValidationException {
		Assert.isNotNull(notification);
		// The cast picks the inherited overload that takes a TaskImplementation; without it the
		// call would resolve to this same method and recurse.
		validate(validateFor, (TaskImplementation) notification);		
	}

	@Override
	public void validate(final int validateFor, final EmailNotification emailNotification) throws AgileValidationException {
		Assert.isNotNull(emailNotification);
		
		// The cast routes to the TaskNotification overload above, so the shared checks run before
		// the email fields.
		validate(validateFor, (TaskNotification) emailNotification);
		
		ValidationUtil.isNotBlankVariable(emailNotification.getFrom(), 
						"A From not null field must be specified for an Email Notification");
		ValidationUtil.isNotBlankVariable(emailNotification.getRecipient(), 
						"A To not null field must be specified for a Email Notification");
		
		// 6 = validation for copy, no configuration needed
		if (validateFor != 6) {
			try {			
				// Only a null result fails here. This path needs the notification manager set
				// through setNotificationMgr for every context other than 6.
				if (this.getNotificationMgr().getConfiguration(emailNotification, false) == null) {
					throw new AgileValidationException("Need a configuration associated with this object");
				}
			} catch (AgileNoResultException e) {
				// ok => no configuration associated
			} catch (AgileDaoException e) {
			}
		}
	}

	@Override
	public void validate(final int validateFor, final FileNotification fileNotification) throws AgileValidationException {
		Assert.isNotNull(fileNotification);
		
		validate(validateFor, (TaskNotification) fileNotification);
		
		// Only a non-blank name is required here; FileNotificationJob checks that the directory
		// exists when the job runs.
		ValidationUtil.isNotBlankVariable(fileNotification.getFileName(), 
				"A File Name not null field must be specified for a File Notification");
	}
	
	public INotificationMgr getNotificationMgr() {
		return notificationMgr;
	}

	public void setNotificationMgr(INotificationMgr notificationMgr) {
		this.notificationMgr = notificationMgr;
	}

}
