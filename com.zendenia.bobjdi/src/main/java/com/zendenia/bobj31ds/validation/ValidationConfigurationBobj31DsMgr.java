/*
 * Validates a Data Services 3.1 configuration. After the inherited checks for any object, it
 * requires a job server, a user name (unless Windows authentication is on), a database name and
 * type, a repository server, and a password that decrypts to a non-null value. In mode 4 it also
 * refuses a configuration that tasks still use. Each check throws at its first failure, so one
 * call reports a single problem.
 */
package com.zendenia.bobj31ds.validation;

import com.zendenia.bobj31ds.bo.TaskBobj31Ds;
import com.zendenia.bobj31ds.configuration.bo.ObjConfigurationBobj31Ds;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.validation.ValidationMgr;
import com.zendenia.core.validation.ValidationUtil;
import com.zendenia.util.Assert;
import com.zendenia.util.DataEncrypter;

public class ValidationConfigurationBobj31DsMgr extends ValidationMgr implements IValidationConfigurationBobj31DsMgr {

	@Override
	public void validate(int validateFor, ObjConfigurationBobj31Ds configuration) throws AgileValidationException {
		Assert.isNotNull(configuration, "Cannot have a null Obj as parameter");
		// The cast selects the inherited overload, so the checks common to every object run first.
		this.validate(validateFor, (Obj) configuration);
		ValidationUtil.isNotBlankString(configuration.getJobServerName(), "Job Server name is required");
		if (!configuration.isWindowsAuthentication()) {
			ValidationUtil.isNotBlankString(configuration.getUsername(), "Username required");
		}
		ValidationUtil.isNotBlankString(configuration.getDbName(), "Database name is required");
		ValidationUtil.isNotBlankString(configuration.getDbType(), "Database type is required");
		ValidationUtil.isNotBlankString(configuration.getRepServerName(), "Repository server name is required");
		try {
			ValidationUtil.isNotNull(DataEncrypter.getInstance().decryptString(configuration.getPassword()), "Password required");
		} catch (AgileValidationException e) {
			throw e;
		} catch (AgileException e) {
			throw new AgileValidationException("Error decrypting password for validation", e);
		}
		// a configuration that tasks use cannot be deleted
		if (validateFor == 4 && configuration.getTasks().size() > 0) {
			String errorMessage = "Specified configuration cannot be deleted because is used by: ";
			for (TaskBobj31Ds task : configuration.getTasks()) {
				errorMessage += "\n" + task.getUuid();
			}
			throw new AgileValidationException(errorMessage);
		}
	}
}
