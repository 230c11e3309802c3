/*
 * Contract for validating a task trigger against an integer validation type, failing with
 * AgileValidationException.
 */
package com.zendenia.tasktrigger.validation;

import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.tasktrigger.bo.TaskTrigger;

public interface IValidationTaskTriggerMgr {
  void validate(int validation, TaskTrigger taskTrigger) throws AgileValidationException;
}
