package com.zendenia.transferfile.ftp.validation;

import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.transferfile.ftp.configuration.bo.ObjConfigurationTransferFtp;

public interface IValidationConfigurationFtpFileMgr {

	/**
	 * validateFor selects the check mode; 4 (before delete) also checks that nothing uses the
	 * configuration.
	 */
	public void validate(int validateFor, ObjConfigurationTransferFtp configuration) throws AgileValidationException;
}
