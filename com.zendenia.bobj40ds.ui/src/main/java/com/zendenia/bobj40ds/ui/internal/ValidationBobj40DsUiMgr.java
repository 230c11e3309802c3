/*
 * Validates Bobj40Ds tasks and configurations in two stages: the shared UI validator checks the
 * object first, then a Data Services 4.x validator checks it, both domain validators receiving the
 * same first argument 6. A failure in the first stage throws before the second runs.
 */
package com.zendenia.bobj40ds.ui.internal;

import com.zendenia.bobj40ds.bo.TaskBobj40Ds;
import com.zendenia.bobj40ds.configuration.bo.ObjConfigurationBobj40Ds;
import com.zendenia.bobj40ds.validation.IValidationBobj40DsMgr;
import com.zendenia.bobj40ds.validation.IValidationConfigurationBobj40DsMgr;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ui.exceptions.AgileUiValidationException;
import com.zendenia.ui.internal.IValidationUiMgr;
import com.zendenia.util.Assert;

public class ValidationBobj40DsUiMgr implements IValidationBobj40DsUiMgr {
	/**
	 * Injected collaborators; each is null until its setter runs, and both validate methods
	 * dereference them through the getters.
	 */
	private IValidationUiMgr validationUiMgr;
	private IValidationBobj40DsMgr validationBobj40DsMgr;
	private IValidationConfigurationBobj40DsMgr validationConfigurationBobj40DsMgr;

	public void validate(ObjTaskDefinition<?> task)
			throws AgileException {
		Assert.isNotNull(task);
		getValidationUiMgr().validate(task);
		// The task's implementation is cast to TaskBobj40Ds, so a definition wrapping any other
		// task type passes the UI check and then fails with ClassCastException, despite the
		// wildcard parameter.
		getValidationBobj40DsMgr().validate(6, (TaskBobj40Ds) task.getTaskImplementation());
	}

	public void validate(ObjConfigurationBobj40Ds configuration)
			throws AgileValidationException, AgileUiValidationException {
		Assert.isNotNull(configuration);
		getValidationUiMgr().validate(configuration);
		getValidationConfigurationBobj40DsMgr().validate(6, configuration);
	}

	public IValidationBobj40DsMgr getValidationBobj40DsMgr() {
		return validationBobj40DsMgr;
	}

	public void setValidationBobj40DsMgr(IValidationBobj40DsMgr validationBobj40DsMgr) {
		this.validationBobj40DsMgr = validationBobj40DsMgr;
	}

	public IValidationConfigurationBobj40DsMgr getValidationConfigurationBobj40DsMgr() {
		return validationConfigurationBobj40DsMgr;
	}

	public void setValidationConfigurationBobj40DsMgr(
			IValidationConfigurationBobj40DsMgr validationConfigurationBobj40DsMgr) {
		this.validationConfigurationBobj40DsMgr = validationConfigurationBobj40DsMgr;
	}

	public IValidationUiMgr getValidationUiMgr() {
		return validationUiMgr;
	}

	public void setValidationUiMgr(IValidationUiMgr validationUiMgr) {
		this.validationUiMgr = validationUiMgr;
	}

}
