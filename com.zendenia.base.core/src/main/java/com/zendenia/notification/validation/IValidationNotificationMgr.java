/*
 * Contract for validating notification tasks, with one overload per type and validateFor naming
 * the context. Overloads are picked by static type, so a caller holding a plain TaskNotification
 * reaches only the base check.
 */
package com.zendenia.notification.validation;

import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.notification.bo.EmailNotification;
import com.zendenia.notification.bo.FileNotification;
import com.zendenia.notification.bo.TaskNotification;

public interface IValidationNotificationMgr {

	public abstract void validate(int validateFor, TaskNotification taskNotification) throws AgileValidationException;

	public abstract void validate(int validateFor, FileNotification fileNotification) throws AgileValidationException;

	public abstract void validate(int validateFor, EmailNotification emailNotification) throws AgileValidationException;

}
