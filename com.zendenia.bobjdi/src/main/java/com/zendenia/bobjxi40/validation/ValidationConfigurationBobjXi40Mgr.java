/*
 * Checks an XI 4.0 configuration: the inherited object rules, then a username, a CMS name and a
 * timeout above zero, and on delete that no task still points at it.
 */
package com.zendenia.bobjxi40.validation;

import com.zendenia.bobjxi40.bo.TaskBobjXi40;
import com.zendenia.bobjxi40.configuration.bo.ObjConfigurationBobjXi40;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.validation.ValidationMgr;
import com.zendenia.core.validation.ValidationUtil;
import com.zendenia.util.Assert;

public class ValidationConfigurationBobjXi40Mgr extends ValidationMgr implements IValidationConfigurationBobjXi40Mgr {

	@Override
	public void validate(int validateFor, ObjConfigurationBobjXi40 configuration) throws AgileValidationException {
		Assert.isNotNull(configuration, "Cannot have a null Obj as parameter");

		// Cast so that the inherited object checks run, instead of this overload calling itself.
		this.validate(validateFor, (Obj) configuration);

		ValidationUtil.isNotBlankString(configuration.getUsername(), "Username required");
		ValidationUtil.isNotBlankString(configuration.getCmsName(), "CMS name is required");
		ValidationUtil.isTrue(configuration.getTimeout() > 0, "Timeout must be positive");

		// a configuration can only be deleted when no task uses it
		if (validateFor == 4 && configuration.getTasks().size() > 0) {
			// One line per task follows this text, so two tasks give the message, a newline, the
			// first UUID, a newline and the second UUID.
			String errorMessage = "Specified configuration cannot be deleted because is used by: ";
			for (TaskBobjXi40 task : configuration.getTasks()) {
				errorMessage += "\n" + task.getUuid();
			}
			throw new AgileValidationException(errorMessage);
		}
	}
}
