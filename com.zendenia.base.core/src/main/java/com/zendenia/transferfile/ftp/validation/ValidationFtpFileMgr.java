/*
 * Checks an FTP task: first the base task checks, then a non-blank source and destination, then a
 * configuration unless validateFor is 6. The first check that fails throws.
 */
package com.zendenia.transferfile.ftp.validation;

import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.validation.ValidationMgr;
import com.zendenia.core.validation.ValidationUtil;
import com.zendenia.transferfile.ftp.bo.TaskFtpFile;
import com.zendenia.transferfile.messages.TransferExceptionMessages;
import com.zendenia.util.Assert;

/**
 * An FTP task needs a source, a destination and, except for a copy (mode 6), a configuration.
 */
public class ValidationFtpFileMgr extends ValidationMgr implements IValidationFtpFileMgr {

	@Override
	public void validate(int validateFor, TaskFtpFile task) throws AgileValidationException {
		Assert.isNotNull(task);
		validate(validateFor, (TaskImplementation) task);

		ValidationUtil.isNotBlankVariable(task.getSource(), TransferExceptionMessages.VALIDATION_SOURCE_NOT_EMPTY);
		ValidationUtil.isNotBlankVariable(task.getDestination(), TransferExceptionMessages.VALIDATION_DESTINATION_NOT_EMPTY);

		// Mode 6 skips only the configuration check; the source and destination checks above still
		// run.
		if (validateFor != 6 && task.getConfiguration() == null) {
			throw new AgileValidationException("Need a configuration associated with this object");
		}
	}
}
