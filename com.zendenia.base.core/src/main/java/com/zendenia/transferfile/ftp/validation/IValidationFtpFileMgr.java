package com.zendenia.transferfile.ftp.validation;

import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.transferfile.ftp.bo.TaskFtpFile;

public interface IValidationFtpFileMgr {

	/**
	 * validateFor selects the check mode; 6 (copy) needs no configuration.
	 */
	public void validate(int validateFor, TaskFtpFile task) throws AgileValidationException;
}
