/*
 * Defines the validation run before an SSIS task is stored; either exception type thrown here ends
 * the store before relationships are applied.
 */
package com.zendenia.ssis.ui.internal;

import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ssis.bo.TaskSSIS;
import com.zendenia.ui.exceptions.AgileUiValidationException;

public interface IValidationSSISUiMgr {
	public void validate(ObjTaskDefinition<TaskSSIS> task) throws AgileValidationException, AgileUiValidationException;
}
