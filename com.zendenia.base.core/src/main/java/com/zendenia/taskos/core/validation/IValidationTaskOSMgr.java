package com.zendenia.taskos.core.validation;

import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.taskos.core.bo.TaskOS;

/**
 * Validates an OS task. Failures are reported by throwing AgileValidationException.
 */
public interface IValidationTaskOSMgr {

    /**
     * Validates the OS task.
     *
     * @param validateFor
     * @param obj
     * @throws AgileValidationException
     *
     */
    public abstract void validate(int validateFor, TaskOS obj)
            throws AgileValidationException;

}
