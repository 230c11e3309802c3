/*
 * Validates task definitions and configurations. The configuration overload declares only the two
 * validation exception types, while the task overload may throw any AgileException.
 */
package com.zendenia.bobjxi40.ui.internal;

import com.zendenia.bobjxi40.bo.TaskBobjXi40;
import com.zendenia.bobjxi40.configuration.bo.ObjConfigurationBobjXi40;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ui.exceptions.AgileUiValidationException;

public interface IValidationBobjXi40UiMgr {

	public void validate(ObjTaskDefinition<TaskBobjXi40> task)
			throws AgileException;

	public void validate(ObjConfigurationBobjXi40 configuration)
			throws AgileValidationException, AgileUiValidationException;
		
}
