/*
 * Validates TaskBobjDi task definitions and ObjConfigurationBobjDi configurations by running a
 * generic UI validation first and a type-specific validator second, stopping at the first
 * exception. The three collaborating managers are plain fields filled through setters, so each
 * must be supplied before validate is called.
 */
package com.zendenia.bobjdi.ui.internal;

import com.zendenia.bobjdi.bo.TaskBobjDi;
import com.zendenia.bobjdi.configuration.bo.ObjConfigurationBobjDi;
import com.zendenia.bobjdi.validation.IValidationBobjDiMgr;
import com.zendenia.bobjdi.validation.IValidationConfigurationBobjDiMgr;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ui.exceptions.AgileUiValidationException;
import com.zendenia.ui.internal.IValidationUiMgr;
import com.zendenia.util.Assert;

public class ValidationBobjDiUiMgr implements IValidationBobjDiUiMgr {
	/**
	 * Shared UI validator, which runs first for both tasks and configurations.
	 */
	private IValidationUiMgr validationUiMgr;
	/**
	 * Receives only task implementations; configurations go to a separate validator.
	 */
	private IValidationBobjDiMgr validationBobjDiMgr;
	private IValidationConfigurationBobjDiMgr validationConfigurationBobjDiMgr;

	public void validate(ObjTaskDefinition<TaskBobjDi> task)
			throws AgileException {
		Assert.isNotNull(task);
		getValidationUiMgr().validate(task);
		// Checks the task implementation rather than the definition wrapper. The leading 6 is
		// passed unchanged and is the same value the configuration path uses.
		getValidationBobjDiMgr().validate(6, task.getTaskImplementation());
	}

	public void validate(ObjConfigurationBobjDi configuration)
			throws AgileValidationException, AgileUiValidationException {
		// A null configuration fails here, before either validator is reached.
		Assert.isNotNull(configuration);
		getValidationUiMgr().validate(configuration);
		getValidationConfigurationBobjDiMgr().validate(6, configuration);
	}

	public IValidationBobjDiMgr getValidationBobjDiMgr() {
		return validationBobjDiMgr;
	}

	public void setValidationBobjDiMgr(IValidationBobjDiMgr validationBobjDiMgr) {
		this.validationBobjDiMgr = validationBobjDiMgr;
	}

	public IValidationConfigurationBobjDiMgr getValidationConfigurationBobjDiMgr() {
		return validationConfigurationBobjDiMgr;
	}

	public void setValidationConfigurationBobjDiMgr(
			IValidationConfigurationBobjDiMgr validationConfigurationBobjDiMgr) {
		this.validationConfigurationBobjDiMgr = validationConfigurationBobjDiMgr;
	}

	public IValidationUiMgr getValidationUiMgr() {
		return validationUiMgr;
	}

	public void setValidationUiMgr(IValidationUiMgr validationUiMgr) {
		this.validationUiMgr = validationUiMgr;
	}

}
