/*
 * Holds the fixed English hints shown to the user in the XI 3.1 reporting UI when a path,
 * configuration or prompt must be chosen first, or a prompt value is stale.
 */
package com.zendenia.bobjxi31.ui.messages;

public class MessagesBobjXi31Ui
{
  /**
   * The two literals are joined with a line break, so the second sentence shows on its own line
   * and starts with a space.
   */
  public static final String PROMPT_VALUE_NOT_PRESENT_IN_PROMPT    = "Selected value is not present in the current Prompt.\n"+
                                                                     " This value should be deleted";
  public static final String SELECT_PATH_BEFORE                    = "A Path should be selected before this operation";
  public static final String SELECT_CONFIGURATION_BEFORE           = "A Configuration should be selected before this operation";
  public static final String SELECT_PROMPT_BEFORE                  = "A Prompt should be selected before this operation";
}
