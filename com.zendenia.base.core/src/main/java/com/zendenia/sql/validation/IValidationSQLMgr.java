package com.zendenia.sql.validation;

import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.sql.bo.ObjConfigurationSQL;
import com.zendenia.sql.bo.ObjEventSQL;
import com.zendenia.sql.bo.TaskSQL;

/**
 * Checks the SQL objects' fields; validateFor is the mode of ValidationMgr (6 for a save from the
 * console).
 */
public interface IValidationSQLMgr {

	void validate(int validateFor, ObjConfigurationSQL configuration) throws AgileValidationException;

	void validate(int validateFor, TaskSQL task) throws AgileValidationException;

	void validate(int validateFor, ObjEventSQL event) throws AgileValidationException;
}
