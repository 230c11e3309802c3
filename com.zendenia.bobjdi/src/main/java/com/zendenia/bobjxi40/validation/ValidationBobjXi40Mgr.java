/*
 * Checks an XI 4.0 task before it is saved or run: the inherited task rules first, then a
 * non-blank path, an instance format and, outside mode 6, a linked configuration.
 */
package com.zendenia.bobjxi40.validation;

import com.zendenia.bobjxi40.bo.TaskBobjXi40;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.validation.ValidationMgr;
import com.zendenia.core.validation.ValidationUtil;
import com.zendenia.util.Assert;

public class ValidationBobjXi40Mgr extends ValidationMgr implements IValidationBobjXi40Mgr {

	@Override
	public void validate(int validateFor, TaskBobjXi40 task) throws AgileException {
		Assert.isNotNull(task, "Cannot have a null Obj as parameter");

		// The cast picks the inherited overload; without it this call would resolve to this same
		// method again and recurse without end.
		this.validate(validateFor, (TaskImplementation) task);

		ValidationUtil.isNotBlankVariable(task.getPath(), "Path is required");
		ValidationUtil.isNotNull(task.getInstanceFormat(), "Instance format is required");

		if (validateFor != 6 && task.getConfiguration() == null) {
			throw new AgileValidationException("Need a configuration associated with this object");
		}
	}
}
