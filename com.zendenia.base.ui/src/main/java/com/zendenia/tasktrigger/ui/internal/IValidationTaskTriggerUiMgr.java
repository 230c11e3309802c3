/*
 * Checks a task trigger definition before it is written, and throws a core or UI validation
 * exception when the check fails.
 */
package com.zendenia.tasktrigger.ui.internal;

import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.tasktrigger.bo.TaskTrigger;
import com.zendenia.ui.exceptions.AgileUiValidationException;

public interface IValidationTaskTriggerUiMgr {
	public abstract void validate(ObjTaskDefinition<TaskTrigger> taskTrigger)
			throws AgileValidationException, AgileUiValidationException;

}
