/*
 * Signals a task with no external event; the task trigger job catches it.
 */
package com.zendenia.tasktrigger.exceptions;

import com.zendenia.core.exceptions.AgileException;

public class NoEventException extends AgileException {
  private static final long serialVersionUID = 2296933990922747916L;
}
