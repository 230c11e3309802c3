/*
 * Public contract for reading the FTP transfer configuration of a task, with a reload flag the
 * implementation passes through to the manager.
 */
package com.zendenia.transferfile.ftp.businesslogic;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.transferfile.ftp.bo.TaskFtpFile;
import com.zendenia.transferfile.ftp.configuration.bo.ObjConfigurationTransferFtp;

public interface IBusinessLogicFtpFile {
	ObjConfigurationTransferFtp getConfiguration(TaskFtpFile task, boolean isReloadObject) throws AgileNoResultException, AgileException;	
}
