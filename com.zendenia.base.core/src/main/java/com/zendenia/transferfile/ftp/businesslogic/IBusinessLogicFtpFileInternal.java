/*
 * Internal contract, obtained through FtpFileApp, for attaching a transfer configuration to an FTP
 * task within a transaction.
 */
package com.zendenia.transferfile.ftp.businesslogic;

import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.transferfile.ftp.bo.TaskFtpFile;
import com.zendenia.transferfile.ftp.configuration.bo.ObjConfigurationTransferFtp;

public interface IBusinessLogicFtpFileInternal {
	void addConfiguration(ObjConfigurationTransferFtp configurationTransferFtp, TaskFtpFile task) throws AgileNoResultException, AgileDaoException;
}
