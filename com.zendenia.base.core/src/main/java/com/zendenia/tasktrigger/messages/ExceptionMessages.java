/*
 * Holds validation message texts; the task trigger validation manager throws two of them.
 */
package com.zendenia.tasktrigger.messages;

public class ExceptionMessages {

  public static final String VALIDATION_EXPECTED_EVENT           = "TaskTrigger must trigger an event";
  public static final String VALIDATION_INVALID_STATUS           = "Invalid control event status";

  public static final String VALIDATION_EVENT_TYPE_EXTERNAL      = "The Event Type must be External.";
}
