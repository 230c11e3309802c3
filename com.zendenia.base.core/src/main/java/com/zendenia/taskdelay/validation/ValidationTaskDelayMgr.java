/*
 * Checks a TaskDelay's settings before use: the expected status must be present and the sleep time
 * must not be negative.
 */
package com.zendenia.taskdelay.validation;

import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.validation.ValidationMgr;
import com.zendenia.core.validation.ValidationUtil;
import com.zendenia.taskdelay.bo.TaskDelay;
import com.zendenia.taskdelay.messages.ExceptionMessages;
import com.zendenia.util.Assert;

public class ValidationTaskDelayMgr
	extends ValidationMgr
	implements IValidationTaskDelayMgr {

	@Override
	public void validate(int validateFor, TaskDelay taskDelay)
			throws AgileValidationException {
		
		Assert.isNotNull(taskDelay.getExpectedStatus(), ExceptionMessages.VALIDATION_EXPECTED_STATUS_NULL);
		
		Assert.isNotNull(taskDelay.getTimeToSleep(), ExceptionMessages.VALIDATION_EXPECTED_TIME_TO_SLEEP_NULL);
		// Zero passes; -1 fails with the negative-time message.
		ValidationUtil.isTrue(
				taskDelay.getTimeToSleep() >= 0, 
				ExceptionMessages.VALIDATION_EXPECTED_TIME_TO_SLEEP_NEGATIVE);
		
		
	}
	
}
