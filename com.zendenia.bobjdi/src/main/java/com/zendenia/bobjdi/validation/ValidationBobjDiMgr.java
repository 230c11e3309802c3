/*
 * Validates a TaskBobjDi by first running the inherited generic checks on it as a
 * TaskImplementation. It then requires a non-blank job name and, for every mode except 6, an
 * attached configuration. Each check throws, so the first failing rule ends validation.
 */
package com.zendenia.bobjdi.validation;

import com.zendenia.bobjdi.bo.TaskBobjDi;
import com.zendenia.bobjdi.configuration.bo.ObjConfigurationBobjDi;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.validation.ValidationMgr;
import com.zendenia.core.validation.ValidationUtil;
import com.zendenia.util.Assert;

public class ValidationBobjDiMgr extends ValidationMgr implements IValidationBobjDiMgr {

	@Override
	public void validate(int validateFor, TaskBobjDi task) throws AgileException {
		Assert.isNotNull(task, "Cannot have a null Obj as parameter");

		// validate generic obj
		this.validate(validateFor, (TaskImplementation)task);

		// Runs after the generic checks, so a generic failure is reported before a missing job
		// name.
		ValidationUtil.isNotBlankVariable(task.getJobName(), "Job name is required");

		// a configuration is required for every validation mode except 6
		if (validateFor != 6) {
			ObjConfigurationBobjDi config = task.getConfiguration();
			if (config == null) {
				throw new AgileValidationException("Need a configuration associated with this object");
			}
		}

	}

}
