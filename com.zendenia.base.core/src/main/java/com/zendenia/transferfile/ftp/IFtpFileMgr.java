/*
 * Contract for attaching an FTP transfer task to a configuration, detaching it, and reading a
 * task's configuration, with an option to reload the task from the repository first.
 */
package com.zendenia.transferfile.ftp;

import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.transferfile.ftp.bo.TaskFtpFile;
import com.zendenia.transferfile.ftp.configuration.bo.ObjConfigurationTransferFtp;

public interface IFtpFileMgr {

  public void addConfiguration( ObjConfigurationTransferFtp configuration, TaskFtpFile source );

  public ObjConfigurationTransferFtp getConfiguration( TaskFtpFile source, boolean isReloadObject ) throws AgileNoResultException, AgileDaoException;

  public void removeConfiguration( ObjConfigurationTransferFtp configuration, TaskFtpFile source );

 
}
