/*
 * Contract for validating an OS task definition, which may fail with either a core or a UI
 * validation exception.
 */
package com.zendenia.taskos.ui.internal;

import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.taskos.core.bo.TaskOS;
import com.zendenia.ui.exceptions.AgileUiValidationException;

public interface IValidationTaskOSUiMgr {
	public void validate(ObjTaskDefinition<TaskOS> taskOS) throws AgileValidationException, AgileUiValidationException;
}
