/*
 * Validates FTP file tasks and FTP transfer configurations by chaining a domain-level validator
 * with the generic UI validator, each held in an injected field. A failing validator throws and
 * stops the chain, so the later check does not run.
 */
package com.zendenia.transferfile.ui.ftp.internal;

import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.transferfile.ftp.bo.TaskFtpFile;
import com.zendenia.transferfile.ftp.configuration.bo.ObjConfigurationTransferFtp;
import com.zendenia.transferfile.ftp.validation.IValidationConfigurationFtpFileMgr;
import com.zendenia.transferfile.ftp.validation.IValidationFtpFileMgr;
import com.zendenia.ui.exceptions.AgileUiValidationException;
import com.zendenia.ui.internal.IValidationUiMgr;
import com.zendenia.util.Assert;

public class ValidationFtpFileUiMgr implements IValidationFtpFileUiMgr {

	private IValidationUiMgr validationUiMgr;
	private IValidationFtpFileMgr validationFtpFileMgr;
	private IValidationConfigurationFtpFileMgr validationConfigurationFtpFileMgr;

	/**
	 * Checks the task implementation with the FTP file validator first, then the whole task
	 * definition with the UI validator; a null task fails the assertion before either runs.
	 */
	@Override
	public void validate(ObjTaskDefinition<TaskFtpFile> taskFtpFile)
			throws AgileValidationException, AgileUiValidationException {
		Assert.isNotNull(taskFtpFile);
		this.getValidationFtpFileMgr().validate(6, taskFtpFile
				.getTaskImplementation());
		this.getValidationUiMgr().validate(taskFtpFile);
	}

	/**
	 * Runs in the opposite order to the task overload: UI validation of the configuration first,
	 * then the FTP configuration validator.
	 */
	@Override
	public void validate(ObjConfigurationTransferFtp ftpConfiguration)
			throws AgileValidationException, AgileUiValidationException {
		Assert.isNotNull(ftpConfiguration);

		this.getValidationUiMgr().validate(ftpConfiguration);
		this.getValidationConfigurationFtpFileMgr().validate(6,
				ftpConfiguration);
	}

	public IValidationFtpFileMgr getValidationFtpFileMgr() {
		return validationFtpFileMgr;
	}

	public void setValidationFtpFileMgr(
			IValidationFtpFileMgr validationFtpFileMgr) {
		this.validationFtpFileMgr = validationFtpFileMgr;
	}

	public IValidationConfigurationFtpFileMgr getValidationConfigurationFtpFileMgr() {
		return validationConfigurationFtpFileMgr;
	}

	public void setValidationConfigurationFtpFileMgr(
			IValidationConfigurationFtpFileMgr validationConfigurationFtpFileMgr) {
		this.validationConfigurationFtpFileMgr = validationConfigurationFtpFileMgr;
	}

	public IValidationUiMgr getValidationUiMgr() {
		return validationUiMgr;
	}

	public void setValidationUiMgr(IValidationUiMgr validationUiMgr) {
		this.validationUiMgr = validationUiMgr;
	}

}
