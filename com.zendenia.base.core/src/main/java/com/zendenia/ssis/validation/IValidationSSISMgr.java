package com.zendenia.ssis.validation;

import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.ssis.bo.TaskSSIS;

/**
 * Validates an SSIS task. Failures are reported by throwing AgileValidationException.
 */
public interface IValidationSSISMgr {

	public abstract void validate(int validateFor, TaskSSIS task) throws AgileValidationException;
}
