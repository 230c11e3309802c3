/*
 * Static accessors that look up the registered implementation of each FTP file manager interface
 * through App.getMgrImplementationFromInterface. Callers get the general manager, the validation
 * manager and the internal business logic without holding references themselves.
 */
package com.zendenia.transferfile.ftp.app;

import com.zendenia.core.App;
import com.zendenia.transferfile.ftp.IFtpFileMgr;
import com.zendenia.transferfile.ftp.businesslogic.IBusinessLogicFtpFileInternal;
import com.zendenia.transferfile.ftp.validation.IValidationFtpFileMgr;

public class FtpFileApp {
	
	public static IFtpFileMgr getFtpFileMgr() {
		return App.getMgrImplementationFromInterface(IFtpFileMgr.class);
	}
	
	public static IValidationFtpFileMgr getValidationFtpFileMgr() {
		return App.getMgrImplementationFromInterface(IValidationFtpFileMgr.class);	
	}
	
	public static IBusinessLogicFtpFileInternal getBusinessLogicFtpfileInternal() {
		return App.getMgrImplementationFromInterface(IBusinessLogicFtpFileInternal.class);
	}
}
