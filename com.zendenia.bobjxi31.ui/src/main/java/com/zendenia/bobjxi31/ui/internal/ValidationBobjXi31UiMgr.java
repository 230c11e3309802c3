/*
 * Validates XI 3.1 task definitions and configurations in two passes: the generic UI validation
 * through validationUiMgr, then the XI 3.1 validator for the task implementation or the
 * configuration. A pass that throws stops the call, so the XI 3.1 check only sees objects the
 * generic one accepted. The three validators are set through setters.
 */
package com.zendenia.bobjxi31.ui.internal;

import com.zendenia.bobjxi31.bo.TaskBobjXi31;
import com.zendenia.bobjxi31.configuration.bo.ObjConfigurationBobjXi31;
import com.zendenia.bobjxi31.validation.IValidationBobjXi31Mgr;
import com.zendenia.bobjxi31.validation.IValidationConfigurationBobjXi31Mgr;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ui.exceptions.AgileUiValidationException;
import com.zendenia.ui.internal.IValidationUiMgr;
import com.zendenia.util.Assert;

public class ValidationBobjXi31UiMgr implements IValidationBobjXi31UiMgr {

	private IValidationBobjXi31Mgr validationBobjXi31Mgr;
	private IValidationConfigurationBobjXi31Mgr validationConfigurationBobjXi31Mgr;
	private IValidationUiMgr validationUiMgr;

	@Override
	public void validate(ObjTaskDefinition<TaskBobjXi31> task)
			throws AgileException {

		Assert.isNotNull(task);

		// The whole task definition goes to the generic check; only its implementation goes to the
		// XI 3.1 check.
		this.getValidationUiMgr().validate(task);
		// The task implementation is cast to TaskBobjXi31, so a task holding another
		// implementation type fails with ClassCastException before this check runs.
		this.getValidationBobjXi31Mgr().validate(
				6,
				task.getTaskImplementation());
	}

	@Override
	public void validate(ObjConfigurationBobjXi31 configuration)
			throws AgileValidationException, AgileUiValidationException {

		Assert.isNotNull(configuration);

		this.getValidationUiMgr().validate(configuration);
		// Mode 6 is passed here as on the task path, so both kinds of object are checked in the
		// same mode.
		this.getValidationConfigurationBobjXi31Mgr().validate(
				6, configuration);
	}

	// Getters and Setters

	public IValidationBobjXi31Mgr getValidationBobjXi31Mgr() {
		return validationBobjXi31Mgr;
	}

	public void setValidationBobjXi31Mgr(
			IValidationBobjXi31Mgr validationBobjXi31Mgr) {
		this.validationBobjXi31Mgr = validationBobjXi31Mgr;
	}

	public IValidationConfigurationBobjXi31Mgr getValidationConfigurationBobjXi31Mgr() {
		return validationConfigurationBobjXi31Mgr;
	}

	public void setValidationConfigurationBobjXi31Mgr(
			IValidationConfigurationBobjXi31Mgr validationConfigurationBobjXi31Mgr) {
		this.validationConfigurationBobjXi31Mgr = validationConfigurationBobjXi31Mgr;
	}

	public IValidationUiMgr getValidationUiMgr() {
		return validationUiMgr;
	}

	public void setValidationUiMgr(IValidationUiMgr validationUiMgr) {
		this.validationUiMgr = validationUiMgr;
	}
}
