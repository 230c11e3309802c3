/*
 * Holds constant message strings asking that a configuration, path or prompt be selected before an
 * operation, plus one reporting a selected value missing from the current prompt.
 */
package com.zendenia.bobjxi40.ui.messages;

public class MessagesBobjXi40Ui {
	public static final String SELECT_CONFIGURATION_BEFORE = "A Configuration should be selected before this operation";
	public static final String SELECT_PATH_BEFORE = "A Path should be selected before this operation";
	public static final String SELECT_PROMPT_BEFORE = "A Prompt should be selected before this operation";
	/**
	 * The embedded newline splits this text into two lines wherever it is shown as written.
	 */
	public static final String PROMPT_VALUE_NOT_PRESENT_IN_PROMPT = "Selected value is not present in the current Prompt.\n This value should be deleted";
}
