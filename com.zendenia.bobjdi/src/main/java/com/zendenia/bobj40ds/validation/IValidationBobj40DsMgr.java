package com.zendenia.bobj40ds.validation;

import com.zendenia.bobj40ds.bo.TaskBobj40Ds;
import com.zendenia.core.exceptions.AgileException;

public interface IValidationBobj40DsMgr {

	/**
	 * validateFor selects the validation mode; mode 6 skips the configuration check.
	 */
	public void validate(int validateFor, TaskBobj40Ds task) throws AgileException;
}
