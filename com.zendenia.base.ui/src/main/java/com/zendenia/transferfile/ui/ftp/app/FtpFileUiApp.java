/*
 * Static access point to the FTP UI managers: each getter looks up the implementation registered
 * for one interface through App.getMgrImplementationFromInterface, so callers depend only on the
 * interfaces. No result is stored in this class, so every call repeats the lookup. Editors and
 * refresh actions use getBusinessLogicFtpFileUi to save and rebuild transfer objects.
 */
package com.zendenia.transferfile.ui.ftp.app;

import com.zendenia.core.App;
import com.zendenia.transferfile.ui.ftp.internal.IBusinessLogicFtpFileUi;
import com.zendenia.transferfile.ui.ftp.internal.IConfigurationTransferFtpUiMgr;
import com.zendenia.transferfile.ui.ftp.internal.ITaskFtpFileUiMgr;
import com.zendenia.transferfile.ui.ftp.internal.IValidationFtpFileUiMgr;

public class FtpFileUiApp {

	public static ITaskFtpFileUiMgr getTaskFtpFileUiMgr() {
    	return App.getMgrImplementationFromInterface(ITaskFtpFileUiMgr.class);
    }
	
	public static IConfigurationTransferFtpUiMgr getConfigurationTransferFtpUiMgr() {
		return App.getMgrImplementationFromInterface(IConfigurationTransferFtpUiMgr.class);
	}
	
	public static IValidationFtpFileUiMgr getValidationFtpFileUiMgr(){
		return  App.getMgrImplementationFromInterface(IValidationFtpFileUiMgr.class);
	}
	
	public static IBusinessLogicFtpFileUi getBusinessLogicFtpFileUi(){
		return App.getMgrImplementationFromInterface(IBusinessLogicFtpFileUi.class);
	}
	
}
