/*
 * Refreshes a configuration editor by building three views of the same configuration: its state
 * when loaded, the current edits and a fresh copy from the business logic. It then hands all three
 * to the inherited businessLogicUi for comparison.
 */
package com.zendenia.bobjxi40.ui.editor.actions;

import com.zendenia.bobjxi40.configuration.bo.ObjConfigurationBobjXi40;
import com.zendenia.bobjxi40.ui.app.AppBobjXi40Ui;
import com.zendenia.bobjxi40.ui.internal.transferobj.ConfigurationBobjXi40TransferObj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;
import com.zendenia.ui.internal.compare.ComparisonResult;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

public class ConfigurationBobjXi40EditorRefreshAction extends AbstractObjectEditorRefreshAction {

	public static final String ID =
			"com.zendenia.bobjxi40.ui.editor.actions.ConfigurationBobjXi40EditorRefreshAction";

	@Override
	public String getId() {
		return ID;
	}

	@Override
	public ComparisonResult getComparisonResult(IBaseTransferObj transfer)
			throws AgileException {
		ConfigurationBobjXi40TransferObj transferObj = (ConfigurationBobjXi40TransferObj) transfer;
		// The load snapshot is wrapped in its own transfer object, so the comparison receives it
		// separately from the edited one.
		ConfigurationBobjXi40TransferObj loadTransferObj = 
				new ConfigurationBobjXi40TransferObj((ObjConfigurationBobjXi40) transferObj.getLoad());
		ConfigurationBobjXi40TransferObj editTransferObj = transferObj;
		// Fetched through AppBobjXi40Ui on each call, whereas the task refresh action keeps its
		// business logic in a field.
		ConfigurationBobjXi40TransferObj reloadTransferObj=	AppBobjXi40Ui.getBusinessLogicBobjXi40Ui()
				.getConfigurationBobjXi40TransferObject((ObjConfigurationBobjXi40) transferObj.getObject());
		
		return businessLogicUi.compare(loadTransferObj, editTransferObj, reloadTransferObj);
	}

}
