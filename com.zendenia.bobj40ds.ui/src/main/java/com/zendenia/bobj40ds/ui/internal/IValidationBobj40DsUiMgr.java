/*
 * Declares validation of task definitions and of Data Services 4.x configurations; the
 * configuration overload declares only validation exceptions, while the task overload may throw
 * any AgileException.
 */
package com.zendenia.bobj40ds.ui.internal;

import com.zendenia.bobj40ds.bo.TaskBobj40Ds;
import com.zendenia.bobj40ds.configuration.bo.ObjConfigurationBobj40Ds;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ui.exceptions.AgileUiValidationException;

public interface IValidationBobj40DsUiMgr {
	public void validate(ObjTaskDefinition<?> task)
		throws AgileException;
	public void validate(ObjConfigurationBobj40Ds configuration)
		throws AgileValidationException, AgileUiValidationException;
}
