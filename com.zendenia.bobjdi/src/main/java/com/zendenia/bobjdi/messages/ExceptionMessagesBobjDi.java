/*
 * Holds the plug-in's exception and validation message texts as public string constants. Because
 * each is a static final String set from a literal, it is a compile-time constant that Java copies
 * into any class that references it, so changing a text only takes effect in callers once they are
 * recompiled.
 */
package com.zendenia.bobjdi.messages;

/**
 * Class with constants containing exception messages used in the plug-in
 */
public class ExceptionMessagesBobjDi {
	
	/**
	 * Other classes compare messages by text, not by constant, so renaming a constant leaves its
	 * message the same, but editing a text changes what every user of that constant receives.
	 */
	public final static String FAKE_EXCEPTION = "TaskBobjDi fake exception; please ignore";
	public final static String COULD_NOT_SCHEDULE = "Could not schedule document";
	public final static String ERROR_GETTING_OBJECT_INFORMATION = "Error while getting object information";
	public final static String BOBJ_XI_R2_ERROR = "SAP Business Objects XI R2 specific error while executing command";
	public final static String DAO_ERROR = "DAO error while executing command"; 
	public final static String CANNOT_SCHEDULE_TASK_WITHOUT_INSTANCE = "Cannot schedule a SAP Business Objects DI Task without an instance";
	public final static String ERROR_CREATING_SESSION = "Error creating SAP Business Objects XI R2 session";
	public final static String ERROR_OPENING_SESSION = "Error opening SAP Business Objects XI R2 session";
	public final static String CONFIGURATION_TYPE_INVALID = "Configuration type is invalid"; 
	public final static String BOBJ_DI_FAILURE = "Failure executing SAP Business Objects DI Task";
	public final static String USERNAME_REQUIRED = "Username required";
	public final static String PASSWORD_REQUIRED = "Password required";
	public final static String ERROR_DECRYPTING_PASSWORD_FOR_VALIDATION = "Error decrypting password for validation";
	public final static String ERROR_INSTANTIATING_DATA_ENCRYPTER = "Error instantiating Data Encrypter";
	public final static String NO_CONFIGURATION_ASSOCIATED = "Need a configuration associated with this object";
	public final static String COULD_NOT_INTERRUPT_TASK = "Could not interrupt SAP Business Objects DI scheduled document";
	/**
	 * This and the next three texts each name a field held by ObjConfigurationBobjDi: job server
	 * name, database name, database type and repository server name.
	 */
	public final static String VALIDATION_JOB_SERVER_NAME_REQUIRED = "Job Server name is required";
	public final static String VALIDATION_DATABASE_NAME_REQUIRED = "Database name is required";
	public final static String VALIDATION_DATABASE_TYPE_REQUIRED = "Database type is required";
	public final static String VALIDATION_REPOSITORY_SERVER_NAME_REQUIRED = "Repository server name is required";
	public final static String ERROR_LAUNCHING_JOB = "Error launching SAP Business Objects DI job";
	/**
	 * This and the next text name the phase, start or stop, in which a job status lookup failed;
	 * ERROR_GETTING_JOB_STATUS further down has the same wording without a phase.
	 */
	public final static String ERROR_GETTING_JOB_STATUS_ON_START = "Error getting SAP Business Objects DI job status while launching the job";
	public final static String ERROR_GETTING_JOB_STATUS_ON_STOP = "Error getting SAP Business Objects DI job status while stopping the job";
	public final static String ERROR_STOPPING_JOB = "Error stopping SAP Business Objects DI job";
	/**
	 * The text is the same as BOBJ_DI_FAILURE, so the message string alone cannot tell which of
	 * the two constants produced it.
	 */
	public final static String BOBJDI_FAILURE = "Failure executing SAP Business Objects DI Task";
	public final static String VALIDATION_JOB_NAME_REQUIRED = "Job name is required";
	public final static String ERROR_RETRIEVING_ERROR_LOG = "Error while retrieving the error log";
	public final static String ERROR_TESTINGCONFIGURATION = "Error while testing configuration"; 
	public final static String NO_JOB_IDENTITY = "Job Identity missing: job was not started or server failure";
	public static final String ERROR_GETTING_JOB_STATUS = "Error getting SAP Business Objects DI job status";
}
