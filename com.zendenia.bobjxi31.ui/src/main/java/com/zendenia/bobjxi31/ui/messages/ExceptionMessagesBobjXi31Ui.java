/*
 * Holds the fixed English texts for error and status reports in the SAP Business Objects XI 3.1
 * reporting UI, as public string constants with no behavior.
 */
package com.zendenia.bobjxi31.ui.messages;

public class ExceptionMessagesBobjXi31Ui
{
  public static final String SHOULD_BE_SINGLE_SELECTION               = "Only one element should be selected";
  public static final String SHOULD_SELECT_SOME_PROMPT_VALUE          = "Should select at least one Prompt Value";
  public static final String FAILED_TO_CONNECT_TO_BOXI_SERVER         = "Failed to connect to SAP Business Objects XI 3.1 server";
  public static final String SUCCESSFULLY_CONNECTED_TO_BOXI_SERVER    = "succesfully connected to SAP Business Objects XI 3.1 server";
  public static final String FORMAT_INVALID                           = "Invalid format/kind";
}
