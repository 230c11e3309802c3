package com.zendenia.bobjxi31.validation;

import com.zendenia.bobjxi31.bo.TaskBobjXi31;
import com.zendenia.core.exceptions.AgileException;

public interface IValidationBobjXi31Mgr {

	/** validateFor selects the validation mode; mode 6 (the editor's) skips the configuration check. */
	public void validate(int validateFor, TaskBobjXi31 task) throws AgileException;
}
