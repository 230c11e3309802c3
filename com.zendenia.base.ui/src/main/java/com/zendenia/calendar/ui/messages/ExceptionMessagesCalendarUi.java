/*
 * Fixed error-message texts for calendar UI failures.
 */
package com.zendenia.calendar.ui.messages;

public class ExceptionMessagesCalendarUi
{
	  /**
	   * The selection is not a connection node
	   */
	  public static final String EXPECTING_CONNECTION_NODE = "Expected a Connection Node selection";

	  public static final String ERROR_GETTING_CALENDARS = "Error while getting Calendar list";
	  
	  public static final String ERROR_WHILE_IMPORTING_CALENDAR = "Error while importing calendar";
}
