/*
 * Refresh action for the FTP file task editor. getComparisonResult builds a load snapshot from the
 * loaded object plus its loaded collections, and an edit view with relationships applied by the
 * shared UI business logic. It also builds a reload view rebuilt from the task through the FTP
 * business logic. It then compares the three using the transfer object's refresh check-set
 * provider.
 */
package com.zendenia.transferfile.ui.ftp.editor.actions;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.transferfile.ftp.bo.TaskFtpFile;
import com.zendenia.transferfile.ui.ftp.app.FtpFileUiApp;
import com.zendenia.transferfile.ui.ftp.internal.IBusinessLogicFtpFileUi;
import com.zendenia.transferfile.ui.ftp.internal.transferobj.TaskFtpFileTransferObj;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;
import com.zendenia.ui.internal.compare.ComparisonResult;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

public class TaskFtpFileEditorRefreshAction extends AbstractObjectEditorRefreshAction {

	public static final String ID = "com.zendenia.transferfile.ui.ftp.editor.actions.TaskFtpFileEditorRefreshAction";

	/**
	 * Looked up once when the action is created and reused for every comparison.
	 */
	private IBusinessLogicFtpFileUi businessLogicFtpFileUi = FtpFileUiApp.getBusinessLogicFtpFileUi();


	public ComparisonResult getComparisonResult(IBaseTransferObj transfer) throws AgileException {

		TaskFtpFileTransferObj transferObj = (TaskFtpFileTransferObj) transfer;
		TaskFtpFileTransferObj loadTransferObj  = new TaskFtpFileTransferObj( transferObj.getLoad());
		// The load snapshot receives the collections as loaded before the comparison.
		loadTransferObj.setCollections(transferObj.getLoadCollections());
		TaskFtpFileTransferObj editTransferObj = (TaskFtpFileTransferObj) businessLogicUi.applyRelationships(transferObj);

		// Null is passed for the parent group, matching how TaskFtpFileEditor rebuilds after
		// saving.
		TaskFtpFileTransferObj reloadTransferObj = businessLogicFtpFileUi.getTaskFtpFileTransferObject(
				transferObj.getObject(), null);

		return businessLogicUi.compare(loadTransferObj, 
				editTransferObj, reloadTransferObj, transferObj.getRefreshCheckSetProvider());
	}

	public String getId() {
		return ID;
	}

}
