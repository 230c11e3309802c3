/*
 * Holds constant message strings about single selection, choosing at least one prompt value, the
 * result of connecting to the SAP Business Objects XI 4.0 server and invalid format or kind, each
 * as a public static final String.
 */
package com.zendenia.bobjxi40.ui.messages;

public class ExceptionMessagesBobjXi40Ui {
	public static final String SHOULD_BE_SINGLE_SELECTION = "Only one element should be selected";
	public static final String SHOULD_SELECT_SOME_PROMPT_VALUE = "Should select at least one Prompt Value";
	public static final String FAILED_TO_CONNECT_TO_BOXI_SERVER = "Failed to connect to SAP Business Objects XI 4.0 server";
	public static final String SUCCESSFULLY_CONNECTED_TO_BOXI_SERVER = "succesfully connected to SAP Business Objects XI 4.0 server";
	public static final String FORMAT_INVALID = "Invalid format/kind";
}
