/*
 * Fixed message texts for notification failures, covering SMTP settings, email content, file
 * output, notification validation, job status and service state. Each is a public static final
 * String initialized with a literal, so the compiler inlines its value into any class that refers
 * to it. Changing a text therefore has no effect in code compiled against the old value until that
 * code is rebuilt.
 */
package com.zendenia.notification.messages;

/**
 * The Class ExceptionMessages.
 * 
 */
public class ExceptionMessages {

	/**
	 * Messages about missing SMTP settings, notification history or email definition, and about
	 * failing to build or send an email.
	 */
	public static final String MISSING_SMTP_CONFIGURATION = "Missing SMTP configuration";
	public static final String MISSING_NOTIFICATION_HISTORY = "No notification instance to keep the status";
	public static final String MISSING_EMAIL_DEFINITION = "No email definition";
	public static final String CANNOT_COMPUTE_EMAIL_ADDRESS = "Can't compute e-mail address";
	public static final String CANNOT_COMPUTE_MESSAGE = "Can't compute message";
	public static final String ERROR_SENDING_EMAIL = "Error sending email";
	/**
	 * Messages for file output; CANNOT_CREATE_FILE covers both a failed creation and an already
	 * existing file in one text.
	 */
	public static final String INVALID_DIRECTORY = "Invalid directory";
	public static final String CANNOT_CREATE_FILE = "Could not create file or file already exist";
	public static final String CANNOT_DELETE_FILE = "Cannot delete file";
	/**
	 * Messages for missing email parts and a missing SMTP password.
	 */
	public static final String MISSING_EMAIL_SUBJECT = "Missing email subject";
	public static final String MISSING_EMAIL_BODY = "Missing email body";
	public static final String MISSING_SMTP_PASSWORD = "Missing password for the SMTP configuration";
	/**
	 * Messages about the agent, the notification type and null objects.
	 */
	public static final String AGENT_IS_REQUIRED = "Agent is required";
	public static final String WRONG_NOTIFICATION_TYPE = "A notification of the specified type does not exist or cannot be created";
	public static final String NOTIFICATION_IS_CORRUPTED_NO_AGENT_ASSOCIATED = "Notification is corrupted because there is no agent associated";
	public static final String OBJ_CANNOT_BE_NULL = "Object can not be NULL";
	/**
	 * Validation texts for the notification type and the required From, To and File Name fields.
	 */
	public static final String VALIDATION_NOTIFICATION_TYPE_NULL = "A Notification Type must be specified for a Notification.";
	public static final String VALIDATION_NOTIFICATION_TYPE_INSTANCE = "The Notification Type must be an instance of EnmNotificationType";
	public static final String VALIDATION_NOTIFICATION_TYPE_EMAIL = "The Notification Type must be Email";
	public static final String VALIDATION_FROM_NULL = "A From not null field must be specified for an Email Notification";
	public static final String VALIDATION_RECIPIENT_NULL = "A To not null field must be specified for a Email Notification";
	public static final String VALIDATION_NOTIFICATION_TYPE_FILE = "The Notification Type must be File";
	public static final String VALIDATION_FILE_NAME_NULL = "A File Name not null field must be specified for a File Notification";
	public static final String WRONG_INSTANCE = "Wrong instance for object";
	/**
	 * Messages about job status saving, service abort and service status checks, and about finding
	 * no notification.
	 */
	public static final String EXCEPTION_SAVING_JOB_STATUS = "Exception while saving the Job status";
	public static final String SERVICE_ABORT_INTERRUPTED = "Service abort was interrupted while waiting for thread to finish";
	public static final String EXCEPTION_VALIDATING_SERVICE_STATUS = "Exception while validating service status before allowing the service to run";
	public static final String NO_NOTIFICATION_FOUND = "No notification found";
}
