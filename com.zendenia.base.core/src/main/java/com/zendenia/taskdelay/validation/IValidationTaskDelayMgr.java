/*
 * Validation contract for TaskDelay settings that reports failures as AgileValidationException;
 * resolved through AppTaskDelay.
 */
package com.zendenia.taskdelay.validation;

import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.taskdelay.bo.TaskDelay;

public interface IValidationTaskDelayMgr {
	public void validate(int validateFor, TaskDelay taskDelay) throws AgileValidationException;
}
