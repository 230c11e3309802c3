/*
 * Fixed message texts for validation and event-file failures in this module. ValidationBaseMgr
 * throws its missing-configuration error from a literal with the same words, so editing
 * NO_CONFIGURATION_ASSOCIATED alone does not change that message.
 */
package com.zendenia.base.core.messages;

public class ExceptionMessagesBase {
	// Validation Messages
    public static final String VARIABLE_VALUES_REQUIRED = "At least one Variable required for this event";
    public static final String VARIABLE_REQUIRED = "Variable is required";
    public static final String OPERATOR_REQUIRED = "Operator is required";
    public static final String CODE_REQUIRED = "Code is required";
    public static final String CONFIGURATION_TYPE_INVALID = "Configuration type associated is not valid";
    public static final String NO_CONFIGURATION_ASSOCIATED = "Need a configuration associated with this object";

    public static final String EVENT_FILE_JOB_COULD_NOT_DELETE_FILE = "Event file job could not delete file";
    public static final String EVENT_FILE_JOB_COULD_NOT_FIND_FILE_FTP = "Event File could not find resource on FTP";
}
