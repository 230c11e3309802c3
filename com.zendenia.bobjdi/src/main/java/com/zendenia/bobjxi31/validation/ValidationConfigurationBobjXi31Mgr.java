/*
 * Checks a configuration: the base rules first, then a non-blank username and CMS name, and in
 * mode 4 that no task is still linked to it.
 */
package com.zendenia.bobjxi31.validation;

import com.zendenia.bobjxi31.bo.TaskBobjXi31;
import com.zendenia.bobjxi31.configuration.bo.ObjConfigurationBobjXi31;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.validation.ValidationMgr;
import com.zendenia.core.validation.ValidationUtil;
import com.zendenia.util.Assert;

public class ValidationConfigurationBobjXi31Mgr extends ValidationMgr implements IValidationConfigurationBobjXi31Mgr {

	@Override
	public void validate(int validateFor, ObjConfigurationBobjXi31 configuration) throws AgileValidationException {
		Assert.isNotNull(configuration, "Cannot have a null Obj as parameter");

		this.validate(validateFor, (Obj) configuration);

		ValidationUtil.isNotBlankString(configuration.getUsername(), "Username required");
		ValidationUtil.isNotBlankString(configuration.getCmsName(), "CMS name is required");

		// a configuration can only be deleted when no task uses it
		if (validateFor == 4 && configuration.getTasks().size() > 0) {
			// Example: with two linked tasks the message is followed by two lines, each holding
			// one task's UUID, in the set's iteration order.
			String errorMessage = "Specified configuration cannot be deleted because is used by: ";
			for (TaskBobjXi31 task : configuration.getTasks()) {
				errorMessage += "\n" + task.getUuid();
			}
			throw new AgileValidationException(errorMessage);
		}
	}
}
