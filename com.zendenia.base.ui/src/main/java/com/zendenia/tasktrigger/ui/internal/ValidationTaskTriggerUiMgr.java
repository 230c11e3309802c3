/*
 * Validates a task trigger in two stages. The core trigger validator checks the task's
 * implementation, then the UI validator checks the whole definition.
 */
package com.zendenia.tasktrigger.ui.internal;

import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.tasktrigger.bo.TaskTrigger;
import com.zendenia.tasktrigger.validation.IValidationTaskTriggerMgr;
import com.zendenia.ui.exceptions.AgileUiValidationException;
import com.zendenia.ui.internal.IValidationUiMgr;
import com.zendenia.util.Assert;

public class ValidationTaskTriggerUiMgr implements
		IValidationTaskTriggerUiMgr {
	
	private IValidationTaskTriggerMgr validationTaskTriggerMgr;

	private IValidationUiMgr validationUiMgr;

	@Override
	public void validate(ObjTaskDefinition<TaskTrigger> taskTrigger) throws AgileValidationException, AgileUiValidationException {
		Assert.isNotNull(taskTrigger);
		// The core check runs first. If it throws, the UI check is skipped, so only the first
		// failing stage is reported.
		getValidationTaskTriggerMgr().validate(6, taskTrigger.getTaskImplementation());
		// The UI check receives the whole definition, not just the implementation the core check
		// saw.
		getValidationUiMgr().validate(taskTrigger);
	}

	public IValidationTaskTriggerMgr getValidationTaskTriggerMgr() {
		return validationTaskTriggerMgr;
	}

	public void setValidationTaskTriggerMgr(IValidationTaskTriggerMgr validationTaskTriggerMgr) {
		this.validationTaskTriggerMgr = validationTaskTriggerMgr;
	}

	public IValidationUiMgr getValidationUiMgr() {
		return validationUiMgr;
	}

	public void setValidationUiMgr(IValidationUiMgr validationUiMgr) {
		this.validationUiMgr = validationUiMgr;
	}
}
