/*
 * Holds informational UI texts as public static final String constants, which the compiler copies
 * into each class that reads them. All but the first two end in a space, so an appended name or
 * unit follows directly.
 */
package com.zendenia.ui.messages;

/**
 * Constant texts for the informational messages shown by the UI.
 */
public class MessagesUi {

	public static final String SUCCESSFULLY_CONNECTED_TO_SMTP_SERVER = "Successfully connected to SMTP server";

	public static final String SUCCESSFULLY_CONNECTED_TO_FTP_SERVER = "Successfully connected to FTP server";

	/**
	 * Has no question mark, so the agent name joined on after it must supply one.
	 */
	public static final String Q_SURE_TO_UNINSTALL_AGENT = "Are you sure that you want to uninstall service for agent ";

	public static final String FORCED_SINGLE_EXECUTION_UNIT = "Forced (single) Execution Unit: ";

	public static final String FORCED_CASCADE_EXECUTION_UNIT = "Forced (cascade) Execution Unit: ";

	public static final String RECOVERED_TOP_GROUP = "The Group was recovered: ";
	
}
