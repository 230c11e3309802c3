/*
 * Validates an SSIS task in two steps: the shared UI validation on the task definition, then the
 * SSIS core validation on the task's implementation object. The first check that throws ends the
 * call, so the core check only sees tasks that passed the UI check.
 */
package com.zendenia.ssis.ui.internal;

import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ssis.bo.TaskSSIS;
import com.zendenia.ssis.validation.IValidationSSISMgr;
import com.zendenia.ui.exceptions.AgileUiValidationException;
import com.zendenia.ui.internal.IValidationUiMgr;
import com.zendenia.util.Assert;

public class ValidationSSISUiMgr implements IValidationSSISUiMgr {
    private IValidationUiMgr validationUiMgr;
    private IValidationSSISMgr validationSSISMgr;

	@Override
	public void validate(ObjTaskDefinition<TaskSSIS> task) throws AgileValidationException, AgileUiValidationException {
		// A null task fails here, before either validator is called.
		Assert.isNotNull(task);
		
		//CommonUi Validation
		getValidationUiMgr().validate(task);
		//Delegate to core for validation
		getValidationSSISMgr().validate(6, task.getTaskImplementation());
	}
	public IValidationUiMgr getValidationUiMgr() {
		return validationUiMgr;
	}
	public void setValidationUiMgr(IValidationUiMgr validationUiMgr) {
		this.validationUiMgr = validationUiMgr;
	}
	public IValidationSSISMgr getValidationSSISMgr() {
		return validationSSISMgr;
	}
	public void setValidationSSISMgr(IValidationSSISMgr validationSSISMgr) {
		this.validationSSISMgr = validationSSISMgr;
	}
}
