/*
 * Declares validation for SQL events, task definitions and configurations. Each overload returns
 * nothing and reports failure by throwing a core or UI validation exception.
 */
package com.zendenia.sql.ui.internal;

import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.sql.bo.ObjConfigurationSQL;
import com.zendenia.sql.bo.ObjEventSQL;
import com.zendenia.sql.bo.TaskSQL;
import com.zendenia.ui.exceptions.AgileUiValidationException;

public interface IValidationSQLUiMgr {
	public abstract void validate ( ObjEventSQL config ) throws AgileValidationException, AgileUiValidationException;

	/**
	 * Takes the task definition that wraps a TaskSQL, not the TaskSQL itself.
	 */
	public abstract void validate ( ObjTaskDefinition<TaskSQL> config ) throws AgileValidationException, AgileUiValidationException;

	public abstract void validate ( ObjConfigurationSQL config ) throws AgileUiValidationException, AgileValidationException;
}
