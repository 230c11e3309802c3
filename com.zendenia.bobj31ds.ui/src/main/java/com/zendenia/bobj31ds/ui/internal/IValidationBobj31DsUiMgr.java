/*
 * Declares validation of a task definition and of a Data Services 3.1 configuration; either method
 * may throw AgileException.
 */
package com.zendenia.bobj31ds.ui.internal;

import com.zendenia.bobj31ds.configuration.bo.ObjConfigurationBobj31Ds;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;

public interface IValidationBobj31DsUiMgr {
	public void validate(ObjTaskDefinition<?> task) throws AgileException;
	public void validate(ObjConfigurationBobj31Ds configuration) throws AgileException;
}
