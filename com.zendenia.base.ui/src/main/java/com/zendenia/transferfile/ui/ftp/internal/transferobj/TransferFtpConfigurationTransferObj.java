/*
 * Typed transfer object for FTP transfer configurations, passing the wrapped configuration
 * straight to ConfigurationTransferObj and adding nothing else.
 */
package com.zendenia.transferfile.ui.ftp.internal.transferobj;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.transferfile.ftp.configuration.bo.ObjConfigurationTransferFtp;
import com.zendenia.ui.internal.transferobj.ConfigurationTransferObj;

public class TransferFtpConfigurationTransferObj<T extends ObjConfigurationTransferFtp>
		extends ConfigurationTransferObj<T> {
	public TransferFtpConfigurationTransferObj(T object) throws AgileException {
		super(object);
	}
}
