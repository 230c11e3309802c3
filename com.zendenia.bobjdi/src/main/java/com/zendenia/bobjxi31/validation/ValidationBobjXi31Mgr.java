/*
 * Checks a task before it is saved or run: the base task rules first, then a non-blank path and a
 * schedule format.
 */
package com.zendenia.bobjxi31.validation;

import com.zendenia.bobjxi31.bo.TaskBobjXi31;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.validation.ValidationMgr;
import com.zendenia.core.validation.ValidationUtil;
import com.zendenia.util.Assert;

public class ValidationBobjXi31Mgr extends ValidationMgr implements IValidationBobjXi31Mgr {

	@Override
	public void validate(int validateFor, TaskBobjXi31 task) throws AgileException {
		Assert.isNotNull(task, "Cannot have a null Obj as parameter");

		this.validate(validateFor, (TaskImplementation) task);

		ValidationUtil.isNotBlankVariable(task.getPath(), "Path is required");
		ValidationUtil.isNotNull(task.getScheduleFormat(), "Schedule format is required");

		// Only mode 6 lets a task without a configuration pass; every other mode throws.
		if (validateFor != 6 && task.getConfiguration() == null) {
			throw new AgileValidationException("Need a configuration associated with this object");
		}
	}
}
