/*
 * Validates a Data Services 3.1 task. The inherited checks for any task implementation run first.
 * Then the job name is checked, and in every mode except 6 a configuration must be present. The
 * first failed check throws.
 */
package com.zendenia.bobj31ds.validation;

import com.zendenia.bobj31ds.bo.TaskBobj31Ds;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.validation.ValidationMgr;
import com.zendenia.core.validation.ValidationUtil;
import com.zendenia.util.Assert;

public class ValidationBobj31DsMgr extends ValidationMgr implements IValidationBobj31DsMgr {

	@Override
	public void validate(int validateFor, TaskBobj31Ds task) throws AgileException {
		Assert.isNotNull(task, "Cannot have a null Obj as parameter");
		// The cast picks the inherited overload, so the checks common to all task implementations
		// run before the ones for this task type.
		this.validate(validateFor, (TaskImplementation) task);
		ValidationUtil.isNotBlankVariable(task.getJobName(), "Job name is required");
		// a configuration is required for every validation mode except 6 (the editor's save,
		// whose configuration is linked afterwards)
		if (validateFor != 6 && task.getConfiguration() == null) {
			throw new AgileValidationException("Need a configuration associated with this object");
		}
	}
}
