/*
 * Holds fixed user-facing message texts about selection count, server connection results and
 * opening the management console, as public string constants.
 */
package com.zendenia.bobjdi.ui.messages;

public class ExceptionMessagesBobjDiUi {

	public static final String SHOULD_BE_SINGLE_SELECTION = "Only one element should be selected";

	public static final String SUCCESSFULLY_CONNECTED_TO_BODI_SERVER = "Successfully connected to SAP Business Objects DI server";

	public static final String FAILED_TO_CONNECT_TO_BODI_SERVER = "Failed to connect to SAP Business Objects DI server";
	
	public static final String FAILED_TO_OPEN_MGM_CONSOLE = "Failed to open SAP Management Console.";
}
