/*
 * Loads FTP file task transfer objects and stores them, and as an IRefreshCheckSetProvider it
 * rebuilds them when the UI refreshes.
 */
package com.zendenia.transferfile.ui.ftp.internal;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.transferfile.ftp.bo.TaskFtpFile;
import com.zendenia.transferfile.ui.ftp.internal.transferobj.TaskFtpFileTransferObj;
import com.zendenia.ui.internal.provider.IRefreshCheckSetProvider;

public interface ITaskFtpFileUiMgr extends IRefreshCheckSetProvider{

	public TaskFtpFileTransferObj getTaskFtpFileTransferObj(ObjTaskDefinition<TaskFtpFile> task) throws AgileException;
	/**
	 * Persist is for tasks not yet stored; merge is for stored tasks and returns a transfer
	 * object.
	 */
	public void persistTaskFtpFileTransferObj(TaskFtpFileTransferObj transferObject) throws AgileException;
	public TaskFtpFileTransferObj mergeTaskFtpFileTransferObj(TaskFtpFileTransferObj transferObject) throws AgileException;
	
}
