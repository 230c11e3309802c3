/*
 * Message texts for TaskDelay errors; ValidationTaskDelayMgr passes the status and time-to-sleep
 * texts to its checks when a TaskDelay fails validation.
 */
package com.zendenia.taskdelay.messages;

public class ExceptionMessages {

	public static final String VALIDATION_EXPECTED_STATUS_NULL = "Expected status for a TaskDelay should not be null";

	public static final String FAKE_EXCEPTION = "TaskDelay fake exception; please ignore";
	
	public static final String VALIDATION_EXPECTED_TIME_TO_SLEEP_NULL = "Expected time to sleep value should not be null";

	public static final String VALIDATION_EXPECTED_TIME_TO_SLEEP_NEGATIVE = "Time to sleep value should not be negative";
	
}
