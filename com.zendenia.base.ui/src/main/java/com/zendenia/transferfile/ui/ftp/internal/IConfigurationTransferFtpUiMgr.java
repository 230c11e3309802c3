/*
 * Loads, persists and merges FTP transfer configuration transfer objects, and tests a
 * configuration against its server. As an IRefreshCheckSetProvider it also rebuilds a transfer
 * object when the UI refreshes.
 */
package com.zendenia.transferfile.ui.ftp.internal;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.transferfile.ftp.configuration.bo.ObjConfigurationTransferFtp;
import com.zendenia.transferfile.ui.ftp.internal.transferobj.TransferFtpConfigurationTransferObj;
import com.zendenia.ui.internal.provider.IRefreshCheckSetProvider;

import java.io.IOException;

public interface IConfigurationTransferFtpUiMgr extends IRefreshCheckSetProvider {
	
	public TransferFtpConfigurationTransferObj getTransferFtpConfigurationTransferObj(ObjConfigurationTransferFtp ftpConfiguration) throws AgileException;
	public void persistTransferFtpConfigurationTransferObj(TransferFtpConfigurationTransferObj transferObject) throws AgileException;
	public TransferFtpConfigurationTransferObj mergeTransferFtpConfigurationTransferObj(TransferFtpConfigurationTransferObj transferObject) throws AgileException;
	/**
	 * Network failures surface as IOException; a refused login or a missing remote directory
	 * surfaces as AgileException.
	 */
	public void testFtpConfiguration(ObjConfigurationTransferFtp config) throws AgileException, IOException;
	
}
