/*
 * Declares validation for a TaskBobjDi task definition and for an ObjConfigurationBobjDi, with
 * failures signalled only by thrown exceptions.
 */
package com.zendenia.bobjdi.ui.internal;

import com.zendenia.bobjdi.bo.TaskBobjDi;
import com.zendenia.bobjdi.configuration.bo.ObjConfigurationBobjDi;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ui.exceptions.AgileUiValidationException;

public interface IValidationBobjDiUiMgr {
	public void validate(ObjTaskDefinition<TaskBobjDi> task)
		throws AgileException;
	/**
	 * Configuration checks declare only the two validation exception types, not the broader
	 * AgileException.
	 */
	public void validate(ObjConfigurationBobjDi configuration)
		throws AgileValidationException, AgileUiValidationException;
}
