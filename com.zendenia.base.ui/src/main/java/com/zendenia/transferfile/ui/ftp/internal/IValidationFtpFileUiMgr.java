/*
 * Validation rules for FTP file tasks and FTP transfer configurations, reporting failures through
 * the two declared exception types.
 */
package com.zendenia.transferfile.ui.ftp.internal;

import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.transferfile.ftp.bo.TaskFtpFile;
import com.zendenia.transferfile.ftp.configuration.bo.ObjConfigurationTransferFtp;
import com.zendenia.ui.exceptions.AgileUiValidationException;

public interface IValidationFtpFileUiMgr {

	public void validate(ObjTaskDefinition<TaskFtpFile> task) throws AgileValidationException, AgileUiValidationException;
	/**
	 * The configuration UI manager calls this before every persist and every merge.
	 */
	public void validate(ObjConfigurationTransferFtp ftpConfiguration)  throws AgileValidationException, AgileUiValidationException;
	
}
