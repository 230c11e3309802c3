/*
 * Declares the checks run before saving an XI 3.1 task definition or configuration; each signals
 * an invalid object by throwing.
 */
package com.zendenia.bobjxi31.ui.internal;

import com.zendenia.bobjxi31.bo.TaskBobjXi31;
import com.zendenia.bobjxi31.configuration.bo.ObjConfigurationBobjXi31;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ui.exceptions.AgileUiValidationException;

public interface IValidationBobjXi31UiMgr {

	public void validate(ObjTaskDefinition<TaskBobjXi31> task)
			throws AgileException;

	public void validate(ObjConfigurationBobjXi31 configuration)
			throws AgileValidationException, AgileUiValidationException;
		
}
