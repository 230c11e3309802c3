/*
 * Validates a task or a configuration in two steps: the shared UI validator runs first, then the
 * Data Services 3.1 validator for the same object with mode 6. An exception from the first step
 * stops the second. The three validators come in through the setters and are null until set, so
 * validate throws NullPointerException if one was left unset.
 */
package com.zendenia.bobj31ds.ui.internal;

import com.zendenia.bobj31ds.bo.TaskBobj31Ds;
import com.zendenia.bobj31ds.configuration.bo.ObjConfigurationBobj31Ds;
import com.zendenia.bobj31ds.validation.IValidationBobj31DsMgr;
import com.zendenia.bobj31ds.validation.IValidationConfigurationBobj31DsMgr;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ui.internal.IValidationUiMgr;
import com.zendenia.util.Assert;

/**
 * Chains the generic UI validation with the Data Services 3.1 validators (mode 6, the editor's save).
 */
public class ValidationBobj31DsUiMgr implements IValidationBobj31DsUiMgr {
	private IValidationUiMgr validationUiMgr;
	private IValidationBobj31DsMgr validationBobj31DsMgr;
	private IValidationConfigurationBobj31DsMgr validationConfigurationBobj31DsMgr;

	public void validate(ObjTaskDefinition<?> task) throws AgileException {
		// A null argument fails here, before any validator is called.
		Assert.isNotNull(task);
		getValidationUiMgr().validate(task);
		// Only the task's implementation reaches the specific validator, cast to TaskBobj31Ds; a
		// task definition with another implementation type throws ClassCastException.
		getValidationBobj31DsMgr().validate(6, (TaskBobj31Ds) task.getTaskImplementation());
	}

	public void validate(ObjConfigurationBobj31Ds configuration) throws AgileException {
		Assert.isNotNull(configuration);
		getValidationUiMgr().validate(configuration);
		getValidationConfigurationBobj31DsMgr().validate(6, configuration);
	}

	public IValidationUiMgr getValidationUiMgr() {
		return validationUiMgr;
	}

	public void setValidationUiMgr(IValidationUiMgr validationUiMgr) {
		this.validationUiMgr = validationUiMgr;
	}

	public IValidationBobj31DsMgr getValidationBobj31DsMgr() {
		return validationBobj31DsMgr;
	}

	public void setValidationBobj31DsMgr(IValidationBobj31DsMgr validationBobj31DsMgr) {
		this.validationBobj31DsMgr = validationBobj31DsMgr;
	}

	public IValidationConfigurationBobj31DsMgr getValidationConfigurationBobj31DsMgr() {
		return validationConfigurationBobj31DsMgr;
	}

	public void setValidationConfigurationBobj31DsMgr(IValidationConfigurationBobj31DsMgr validationConfigurationBobj31DsMgr) {
		this.validationConfigurationBobj31DsMgr = validationConfigurationBobj31DsMgr;
	}
}
