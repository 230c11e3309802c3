/*
 * Declares how a Data Services 3.1 task is validated for a given validation mode.
 */
package com.zendenia.bobj31ds.validation;

import com.zendenia.bobj31ds.bo.TaskBobj31Ds;
import com.zendenia.core.exceptions.AgileException;

public interface IValidationBobj31DsMgr {

	public void validate(int validateFor, TaskBobj31Ds task) throws AgileException;
}
