/*
 * Checks an FTP configuration in a fixed order: base checks, host, port, username, decrypted
 * password, remote directory, then the delete rule. It stops at the first failure with an
 * AgileValidationException. The password is decrypted before its blank check, so a decryption
 * error is reported as a validation failure of its own.
 */
package com.zendenia.transferfile.ftp.validation;

import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.validation.ValidationMgr;
import com.zendenia.core.validation.ValidationUtil;
import com.zendenia.event.file.bo.ObjEventFile;
import com.zendenia.transferfile.ftp.bo.TaskFtpFile;
import com.zendenia.transferfile.ftp.configuration.bo.ObjConfigurationTransferFtp;
import com.zendenia.transferfile.messages.TransferExceptionMessages;
import com.zendenia.util.Assert;
import com.zendenia.util.DataEncrypter;

/**
 * An FTP configuration needs a host, a port, a username, a password (stored encrypted) and a
 * remote directory; it cannot be deleted (mode 4) while tasks or file events use it.
 */
public class ValidationConfigurationFtpFileMgr extends ValidationMgr implements IValidationConfigurationFtpFileMgr {

	@Override
	public void validate(int validateFor, ObjConfigurationTransferFtp configuration) throws AgileValidationException {
		Assert.isNotNull(configuration);
		validate(validateFor, (Obj) configuration);

		ValidationUtil.isNotBlankString(configuration.getHost(), TransferExceptionMessages.HOST_REQUIRED);
		ValidationUtil.isNotNull(configuration.getPort(), TransferExceptionMessages.PORT_REQUIRED);
		ValidationUtil.isNotBlankString(configuration.getUsername(), TransferExceptionMessages.USERNAME_REQUIRED);
		try {
			ValidationUtil.isNotBlankString(DataEncrypter.getInstance().decryptString(configuration.getPassword()),
					TransferExceptionMessages.PASSWORD_REQUIRED);
		} catch (AgileValidationException e) {
			throw e;
		} catch (AgileException e) {
			throw new AgileValidationException(TransferExceptionMessages.ERROR_DECRYPTING_PASSWORD_FOR_VALIDATION, e);
		}
		ValidationUtil.isNotBlankString(configuration.getRemoteDir(), TransferExceptionMessages.REMOTE_DIR_REQUIRED);

		// The message names every user on a line of its own. For example, a task named load and an
		// event named watch give CANNOT_DELETE_USED_CONFIGURATION, then a line with load, then a
		// line with watch. A task without a definition is named by its uuid.
		if (validateFor == 4 && (!configuration.getTasks().isEmpty() || !configuration.getEvents().isEmpty())) {
			StringBuilder message = new StringBuilder(TransferExceptionMessages.CANNOT_DELETE_USED_CONFIGURATION);
			for (TaskFtpFile task : configuration.getTasks()) {
				message.append('\n').append(task.getTaskDefinition() == null ? task.getUuid() : task.getTaskDefinition().getName());
			}
			for (ObjEventFile event : configuration.getEvents()) {
				message.append('\n').append(event.getName());
			}
			throw new AgileValidationException(message.toString());
		}
	}
}
