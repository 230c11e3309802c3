/*
 * Holds the texts shown when a form field breaks a validation rule, as String constants the
 * compiler copies into each reader.
 */
package com.zendenia.ui.messages;

/**
 * Constant texts for the validation messages shown by the UI.
 */
public class ValidationMessagesUi {

	public static final String NAME_NOT_EMPTY = "'Name' field should not be empty.";
	

	public static final String VALID_FROM_NOT_EMPTY = "'Valid From' field should not be empty.";

	public static final String NAME_VALID_TO_NOT_EMPTY = "'Valid To' field should not be empty.";

	/**
	 * States the ordering rule: Valid From must come before Valid To, so equal values break it as
	 * well.
	 */
	public static final String VALID_FROM_GREATER_THAN_VALID_TO = "The date and time value of Valid From should be before Valid To";

	public static final String URL_NOT_EMPTY = "'Url' field should not be empty";
	
	
}
