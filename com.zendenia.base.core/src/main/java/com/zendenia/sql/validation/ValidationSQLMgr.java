package com.zendenia.sql.validation;

import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.validation.ValidationMgr;
import com.zendenia.core.validation.ValidationUtil;
import com.zendenia.core.variable.IVariable;
import com.zendenia.sql.bo.ObjConfigurationSQL;
import com.zendenia.sql.bo.ObjEventSQL;
import com.zendenia.sql.bo.TaskSQL;
import com.zendenia.util.StringUtil;

/**
 * The fields the SQL editors mark as required: a configuration's url and username (its driver is
 * taken from the editor's choice after this check); the configuration and the statement (typed in
 * or a file) of a task or an event, and an event's code.
 */
public class ValidationSQLMgr extends ValidationMgr implements IValidationSQLMgr {

	@Override
	public void validate(int validateFor, ObjConfigurationSQL configuration) throws AgileValidationException {
		validate(validateFor, (Obj) configuration);
		ValidationUtil.isNotBlankString(configuration.getUrl(), "Url is required");
		ValidationUtil.isNotBlankString(configuration.getUsername(), "Username is required");
	}

	@Override
	public void validate(int validateFor, TaskSQL task) throws AgileValidationException {
		ValidationUtil.isNotNull(task.getConfiguration(), "Configuration is required");
		isStatementSet(task.getStatement(), task.getFilePath());
	}

	@Override
	public void validate(int validateFor, ObjEventSQL event) throws AgileValidationException {
		validate(validateFor, (ObjEvent) event);
		ValidationUtil.isNotNull(event.getConfiguration(), "Configuration is required");
		isStatementSet(event.getQuery(), event.getFilePath());
		ValidationUtil.isNotBlankString(event.getCode(), "Custom Code is required");
	}

	private static void isStatementSet(String statement, IVariable filePath) throws AgileValidationException {
		ValidationUtil.isTrue(!StringUtil.isStringEmptyOrNull(statement) || (filePath != null && !StringUtil.isStringEmptyOrNull(filePath.getValue())),
				"Query is required");
	}
}
