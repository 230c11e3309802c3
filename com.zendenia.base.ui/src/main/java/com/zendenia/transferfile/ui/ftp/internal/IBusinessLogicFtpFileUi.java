/*
 * Entry points the UI uses to load and save FTP file tasks and FTP transfer configurations as
 * transfer objects. Each implementation call runs in its own transaction.
 */
package com.zendenia.transferfile.ui.ftp.internal;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.transferfile.ftp.bo.TaskFtpFile;
import com.zendenia.transferfile.ftp.configuration.bo.ObjConfigurationTransferFtp;
import com.zendenia.transferfile.ui.ftp.internal.transferobj.TaskFtpFileTransferObj;
import com.zendenia.transferfile.ui.ftp.internal.transferobj.TransferFtpConfigurationTransferObj;

public interface IBusinessLogicFtpFileUi {
	
	/**
	 * parent may be null; when given, it is marked checked in the returned object's parents.
	 */
	public TaskFtpFileTransferObj getTaskFtpFileTransferObject(ObjTaskDefinition<TaskFtpFile> task, ObjGroup parent) throws AgileException;
	/**
	 * Both save overloads merge an object that is already stored and persist one that is not.
	 */
	public void save(TaskFtpFileTransferObj transferObject) throws AgileException;
	public TransferFtpConfigurationTransferObj getTransferFtpConfigurationTransferObject(ObjConfigurationTransferFtp ftpConfiguration) throws AgileException;
	public void save(TransferFtpConfigurationTransferObj transferObject) throws AgileException;
}
