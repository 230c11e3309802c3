/*
 * Holds fixed prompt texts telling the user what to select before an operation.
 */
package com.zendenia.bobjdi.ui.messages;

public class MessagesBobjDiUi {

	public static final String SELECT_CONFIGURATION_BEFORE = "A Configuration should be selected before this operation";
	public static final String SELECT_PATH_BEFORE = "A Path should be selected before this operation";
}
