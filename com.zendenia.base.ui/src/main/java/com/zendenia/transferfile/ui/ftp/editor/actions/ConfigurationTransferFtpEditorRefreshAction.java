/*
 * Refresh action for the FTP configuration editor, identified by ID. It builds three transfer
 * objects and hands them to the shared three-way compare. The first wraps the object as originally
 * loaded, the second is the edited one as it stands, and the third is rebuilt from the current
 * object through the FTP business logic.
 */
package com.zendenia.transferfile.ui.ftp.editor.actions;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.transferfile.ftp.configuration.bo.ObjConfigurationTransferFtp;
import com.zendenia.transferfile.ui.ftp.app.FtpFileUiApp;
import com.zendenia.transferfile.ui.ftp.internal.transferobj.TransferFtpConfigurationTransferObj;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;
import com.zendenia.ui.internal.compare.ComparisonResult;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

public class ConfigurationTransferFtpEditorRefreshAction extends AbstractObjectEditorRefreshAction {

	public static final String ID = "com.zendenia.transferfile.ui.ftp.editor.actions.ConfigurationTransferFtpEditorRefreshAction";

	public String getId() {
		return ID;
	}

	@Override
	public ComparisonResult getComparisonResult(IBaseTransferObj transfer)
			throws AgileException {

		TransferFtpConfigurationTransferObj transferObj = (TransferFtpConfigurationTransferObj) transfer;
		// A new wrapper is built around the loaded object rather than reusing transferObj.
		TransferFtpConfigurationTransferObj loadTransferObj  
			= new TransferFtpConfigurationTransferObj<ObjConfigurationTransferFtp>(
				(ObjConfigurationTransferFtp) transferObj.getLoad());
		TransferFtpConfigurationTransferObj editTransferObj = transferObj;
		TransferFtpConfigurationTransferObj reloadTransferObj 
			= FtpFileUiApp.getBusinessLogicFtpFileUi().getTransferFtpConfigurationTransferObject(
				(ObjConfigurationTransferFtp) transferObj.getObject());

		// No relationships are applied and no check-set provider is passed, unlike the FTP task
		// refresh.
		return businessLogicUi.compare(loadTransferObj, editTransferObj, reloadTransferObj);
	}

	
	
}
