package com.zendenia.bobjxi40.validation;

import com.zendenia.bobjxi40.bo.TaskBobjXi40;
import com.zendenia.core.exceptions.AgileException;

public interface IValidationBobjXi40Mgr {

	/** validateFor selects the validation mode; mode 6 (the editor's) skips the configuration check. */
	public void validate(int validateFor, TaskBobjXi40 task) throws AgileException;
}
