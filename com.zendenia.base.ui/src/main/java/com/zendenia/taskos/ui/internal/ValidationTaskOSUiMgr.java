/*
 * Validates an OS task definition in two steps: first the generic UI validation of the whole task
 * definition, then the OS-specific validation of its task implementation. Either step can throw,
 * and the second runs only if the first returns normally.
 */
package com.zendenia.taskos.ui.internal;

import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.taskos.core.bo.TaskOS;
import com.zendenia.taskos.core.validation.IValidationTaskOSMgr;
import com.zendenia.ui.exceptions.AgileUiValidationException;
import com.zendenia.ui.internal.IValidationUiMgr;
import com.zendenia.util.Assert;

public class ValidationTaskOSUiMgr implements IValidationTaskOSUiMgr {

    private IValidationTaskOSMgr validationTaskOSMgr;

    private IValidationUiMgr validationUiMgr;

    @Override
    public void validate(ObjTaskDefinition<TaskOS> taskOs)
            throws AgileValidationException, AgileUiValidationException {
        Assert.isNotNull(taskOs);
        getValidationUiMgr().validate(taskOs);

        // The task implementation, not the wrapping definition, is passed here, along with a fixed
        // first argument.
        getValidationTaskOSMgr().validate(6, taskOs.getTaskImplementation());
    }

    public IValidationTaskOSMgr getValidationTaskOSMgr() {
        return validationTaskOSMgr;
    }

    public void setValidationTaskOSMgr(
            IValidationTaskOSMgr validationTaskOSMgr) {
        this.validationTaskOSMgr = validationTaskOSMgr;
    }

    public IValidationUiMgr getValidationUiMgr() {
        return validationUiMgr;
    }

    public void setValidationUiMgr(IValidationUiMgr validationUiMgr) {
        this.validationUiMgr = validationUiMgr;
    }

}
