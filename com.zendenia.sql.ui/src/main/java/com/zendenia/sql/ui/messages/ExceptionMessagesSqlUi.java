/*
 * Holds two fixed user-facing texts for connection success and failure.
 */
package com.zendenia.sql.ui.messages;

public class ExceptionMessagesSqlUi {
	public final static String SUCCESSFULL_CONNECTION = "Succesfully connected to database";
	public final static String FAILED_TO_CONNECT_TO_DATABASE = "Failed to connect to database";
}
