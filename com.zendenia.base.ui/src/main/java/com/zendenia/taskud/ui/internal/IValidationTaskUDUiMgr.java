/*
 * Validation contract for a user-defined task definition; failure is signalled by throwing either
 * validation exception.
 */
package com.zendenia.taskud.ui.internal;

import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.taskud.bo.TaskUD;
import com.zendenia.ui.exceptions.AgileUiValidationException;

public interface IValidationTaskUDUiMgr
{
	void validate(ObjTaskDefinition<TaskUD> task) throws AgileValidationException, AgileUiValidationException;
}
