/*
 * Validates an ObjConfigurationBobjDi in a fixed order: the inherited generic checks, then the
 * required connection fields, then a stored password that must decrypt to a non-null value. In
 * delete mode 4 it also refuses while any task still uses the configuration. Every check throws on
 * failure, so later rules are not reached.
 */
package com.zendenia.bobjdi.validation;

import com.zendenia.bobjdi.bo.TaskBobjDi;
import com.zendenia.bobjdi.configuration.bo.ObjConfigurationBobjDi;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.validation.ValidationMgr;
import com.zendenia.core.validation.ValidationUtil;
import com.zendenia.util.Assert;
import com.zendenia.util.DataEncrypter;

import java.util.Collection;

public class ValidationConfigurationBobjDiMgr extends ValidationMgr implements IValidationConfigurationBobjDiMgr {

	@Override
	public void validate(int validateFor, ObjConfigurationBobjDi configuration) throws AgileValidationException {
		Assert.isNotNull(configuration, "Cannot have a null Obj as parameter");

		// validate generic obj
		this.validate(validateFor, (Obj)configuration);

		// validar la configuracion
		ValidationUtil.isNotBlankString(configuration.getJobServerName(), "Job Server name is required");

		// With Windows authentication the username may stay blank; otherwise it must be set.
		if (!configuration.isWindowsAuthentication()) {
			ValidationUtil.isNotBlankString(configuration.getUsername(), "Username required");
		}

		ValidationUtil.isNotBlankString(configuration.getDbName(), "Database name is required");
		ValidationUtil.isNotBlankString(configuration.getDbType(), "Database type is required");
		ValidationUtil.isNotBlankString(configuration.getRepServerName(), "Repository server name is required");

		// The password is decrypted only to confirm it yields a non-null value; the result is not
		// kept.
		try {
			ValidationUtil.isNotNull(DataEncrypter.getInstance().decryptString(configuration.getPassword()), 
					"Password required");
		} catch (AgileValidationException e) {
			// Rethrown unchanged so a missing password keeps its own message instead of being
			// reported as a decryption error.
			throw e;
		} catch (AgileException e) {
			throw new AgileValidationException("Error decrypting password for validation", e);
		}

		// if we are going to delete a object
		// we can only delete if no task is associated
		if (validateFor == 4) {
			Collection<TaskBobjDi> tasks = configuration.getTasks();
			if (tasks.size() > 0) {
				// Lists each blocking task's UUID on its own line; two tasks give this header
				// followed by two UUID lines.
				String errorMessage = "Specified configuration cannot be deleted because is used by: ";
				for (TaskImplementation task : tasks) {
					errorMessage += "\n" + task.getUuid();
				}

				throw new AgileValidationException(errorMessage);
			}
		}
	}

}
