/*
 * Contract for validating a TaskBobjDi for a given validation mode, reporting failures as
 * AgileException.
 */
package com.zendenia.bobjdi.validation;

import com.zendenia.bobjdi.bo.TaskBobjDi;
import com.zendenia.core.exceptions.AgileException;

public interface IValidationBobjDiMgr {

	public void validate(int validateFor, TaskBobjDi task) throws AgileException;
}
