/*
 * Checks a data-services configuration in three steps: the generic object checks, then four
 * required connection texts, and in mode 4 only, that no task still refers to it. The message for
 * that last rule names each blocking task.
 */
package com.zendenia.bobj40ds.validation;

import com.zendenia.bobj40ds.bo.TaskBobj40Ds;
import com.zendenia.bobj40ds.configuration.bo.ObjConfigurationBobj40Ds;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.validation.ValidationMgr;
import com.zendenia.core.validation.ValidationUtil;
import com.zendenia.util.Assert;

public class ValidationConfigurationBobj40DsMgr extends ValidationMgr implements IValidationConfigurationBobj40DsMgr {

	@Override
	public void validate(int validateFor, ObjConfigurationBobj40Ds configuration) throws AgileValidationException {
		Assert.isNotNull(configuration, "Cannot have a null Obj as parameter");

		// Casting to Obj picks the inherited generic check rather than this overload.
		this.validate(validateFor, (Obj)configuration);

		ValidationUtil.isNotBlankString(configuration.getUsername(), "Username required");
		ValidationUtil.isNotBlankString(configuration.getCmsName(), "CMS name is required");
		ValidationUtil.isNotBlankString(configuration.getDbName(), "Database name is required");
		ValidationUtil.isNotBlankString(configuration.getJobServerName(), "Job Server name is required");

		// if we are going to delete a object, we can only delete if no task is associated
		if (validateFor == 4 && configuration.getTasks().size() > 0) {
			// With two linked tasks the message ends "used by: " followed by each task's UUID on
			// its own line, in the set's iteration order.
			String errorMessage = "Specified configuration cannot be deleted because is used by: ";
			for (TaskBobj40Ds task : configuration.getTasks()) {
				errorMessage += "\n" + task.getUuid();
			}
			throw new AgileValidationException(errorMessage);
		}
	}
}
