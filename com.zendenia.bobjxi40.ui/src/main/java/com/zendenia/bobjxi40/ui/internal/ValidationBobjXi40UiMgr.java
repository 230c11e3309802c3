/*
 * Validates objects in two stages: generic UI validation of the whole object first, then a
 * module-specific validator. For a task, the specific validator gets only the task implementation;
 * for a configuration, it gets the configuration itself. Each validator is injected through a
 * setter.
 */
package com.zendenia.bobjxi40.ui.internal;

import com.zendenia.bobjxi40.bo.TaskBobjXi40;
import com.zendenia.bobjxi40.configuration.bo.ObjConfigurationBobjXi40;
import com.zendenia.bobjxi40.validation.IValidationBobjXi40Mgr;
import com.zendenia.bobjxi40.validation.IValidationConfigurationBobjXi40Mgr;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ui.exceptions.AgileUiValidationException;
import com.zendenia.ui.internal.IValidationUiMgr;
import com.zendenia.util.Assert;

public class ValidationBobjXi40UiMgr implements IValidationBobjXi40UiMgr {

	private IValidationBobjXi40Mgr validationBobjXi40Mgr;
	private IValidationConfigurationBobjXi40Mgr validationConfigurationBobjXi40Mgr;
	private IValidationUiMgr validationUiMgr;

	@Override
	public void validate(ObjTaskDefinition<TaskBobjXi40> task)
			throws AgileException {

		// Asserted before the task is dereferenced for its implementation.
		Assert.isNotNull(task);

		// The UI check runs first, so its failure stops the module-specific check from running.
		this.getValidationUiMgr().validate(task);
		// Both methods pass the same literal 6 as the first argument; they are separate literals,
		// so changing one leaves the other as it is.
		this.getValidationBobjXi40Mgr().validate(
				6,
				task.getTaskImplementation());
	}

	@Override
	public void validate(ObjConfigurationBobjXi40 configuration)
			throws AgileValidationException, AgileUiValidationException {

		Assert.isNotNull(configuration);

		this.getValidationUiMgr().validate(configuration);
		this.getValidationConfigurationBobjXi40Mgr().validate(
				6, configuration);
	}

	// Getters and Setters

	public IValidationBobjXi40Mgr getValidationBobjXi40Mgr() {
		return validationBobjXi40Mgr;
	}

	public void setValidationBobjXi40Mgr(
			IValidationBobjXi40Mgr validationBobjXi40Mgr) {
		this.validationBobjXi40Mgr = validationBobjXi40Mgr;
	}

	public IValidationConfigurationBobjXi40Mgr getValidationConfigurationBobjXi40Mgr() {
		return validationConfigurationBobjXi40Mgr;
	}

	public void setValidationConfigurationBobjXi40Mgr(
			IValidationConfigurationBobjXi40Mgr validationConfigurationBobjXi40Mgr) {
		this.validationConfigurationBobjXi40Mgr = validationConfigurationBobjXi40Mgr;
	}

	public IValidationUiMgr getValidationUiMgr() {
		return validationUiMgr;
	}

	public void setValidationUiMgr(IValidationUiMgr validationUiMgr) {
		this.validationUiMgr = validationUiMgr;
	}
}
