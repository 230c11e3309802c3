package com.zendenia.ssis.validation;

import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.validation.ValidationMgr;
import com.zendenia.core.validation.ValidationUtil;
import com.zendenia.ssis.bo.TaskSSIS;
import com.zendenia.ssis.enumeration.EnmSSISType;

/**
 * The fields the SSIS editor marks as required: the package, the server unless the package is a
 * file, and at least one console event.
 */
public class ValidationSSISMgr extends ValidationMgr implements IValidationSSISMgr {

	@Override
	public void validate(int validateFor, TaskSSIS task) throws AgileValidationException {
		validate(validateFor, (TaskImplementation) task);
		ValidationUtil.isNotBlankVariable(task.getPath(), "'Package' field cannot be empty.");
		if (!EnmSSISType.TYPE_FILE_SYSTEM.equals(task.getPackageSource())) {
			ValidationUtil.isNotBlankVariable(task.getServer(), "'Server' field cannot be empty unless the package source is the file system.");
		}
		ValidationUtil.isNotBlankString(task.getReportingEvents(), "'Reporting' needs at least one console event.");
	}
}
