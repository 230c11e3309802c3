/*
 * Holds two fixed message strings about the database connection: one for success and one for
 * failure.
 */
package com.zendenia.base.ui.messages;

/**
 * Class with Exception messages.
 */
public class ExceptionMessagesBaseUi {
	
	public static final String SUCCESSFULL_CONNECTION="Succesfully connected to database";
	public static final String FAILED_TO_CONNECT_TO_DATABASE="Failed to connect to database";

	
}
