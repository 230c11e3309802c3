/*
 * Message texts for the OS task's validation and execution errors, read by ValidationTaskOSMgr and
 * TaskOsProcessor.
 */
package com.zendenia.taskos.core.messages;

/** All messages used as parameters of Exception classes used within Exception blocks
 *
 */
public class TaskOSExceptionMessages {

	 public static final String VALIDATION_PASSWORD_EMPTY = "Password is null or too short";

	 public static final String UPN_USERNAME_WITH_DOMAIN = "Should not specificy domain when username is in UPN format";

	 public static final String USERNAME_NOT_UPN_WITH_NO_DOMAIN = "Username is not in UPN format and domain is not specified (use . to use the local account database)";

	 public static final String PASSWORD_SPECIFIED_WITHOUT_USERNAME = "You specified a password without a username";
	 public static final String DOMAIN_SPECIFIED_WITHOUT_USERNAME = "You specified a domain without a username";
	 
	 /**
	  * TaskOsProcessor wraps caught exceptions other than InterruptedException with this text,
	  * keeping the original as cause.
	  */
	 public static final String ERROR_EXECUTING = "Error executing Task OS";
}
