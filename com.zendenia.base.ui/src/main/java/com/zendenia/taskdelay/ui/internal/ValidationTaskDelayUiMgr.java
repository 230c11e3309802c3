/*
 * Validates a task delay definition in two stages. The core task delay validator checks its
 * TaskDelay implementation first, then the general UI validator checks the whole task definition.
 * Either stage throws on failure, so the UI check runs only when the core check passes.
 */
package com.zendenia.taskdelay.ui.internal;

import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.taskdelay.bo.TaskDelay;
import com.zendenia.taskdelay.validation.IValidationTaskDelayMgr;
import com.zendenia.ui.exceptions.AgileUiValidationException;
import com.zendenia.ui.internal.IValidationUiMgr;
import com.zendenia.util.Assert;

public class ValidationTaskDelayUiMgr implements IValidationTaskDelayUiMgr {

    private IValidationTaskDelayMgr validationTaskDelayMgr;
    private IValidationUiMgr validationUiMgr;

    // -------------------------------------------------------------------------------------------

    @Override
    public void validate(ObjTaskDefinition<TaskDelay> taskDelay) throws AgileValidationException, AgileUiValidationException {
        Assert.isNotNull(taskDelay);

        // The constant 6 is passed unchanged as the validator's first argument; this stage checks
        // the TaskDelay implementation, not the task definition.
        getValidationTaskDelayMgr().validate(6, taskDelay.getTaskImplementation());

        getValidationUiMgr().validate(taskDelay);
    }

    // -------------------------------------------------------------------------------------------

    public IValidationTaskDelayMgr getValidationTaskDelayMgr() {
        return validationTaskDelayMgr;
    }

    public void setValidationTaskDelayMgr(IValidationTaskDelayMgr validationTaskDelayMgr) {
        this.validationTaskDelayMgr = validationTaskDelayMgr;
    }

    public IValidationUiMgr getValidationUiMgr() {
        return validationUiMgr;
    }

    public void setValidationUiMgr(IValidationUiMgr validationUiMgr) {
        this.validationUiMgr = validationUiMgr;
    }
}
