/*
 * Refresh action for the configuration editor, which builds three views of the configuration and
 * hands them to the inherited businessLogicUi for a three-way comparison. The views are the state
 * recorded at load, the current edited state, and a fresh copy rebuilt by the business logic
 * manager.
 */
package com.zendenia.bobjxi31.ui.editor.actions;

import com.zendenia.bobjxi31.configuration.bo.ObjConfigurationBobjXi31;
import com.zendenia.bobjxi31.ui.app.AppBobjXi31Ui;
import com.zendenia.bobjxi31.ui.internal.transferobj.ConfigurationBobjXi31TransferObj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;
import com.zendenia.ui.internal.compare.ComparisonResult;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

/**
 * {@link AbstractObjectEditorRefreshAction} implementation for the ConfigurationBobjXi31Editor.
 */
public class ConfigurationBobjXi31EditorRefreshAction extends AbstractObjectEditorRefreshAction {

	/**
	 * The action id. 
	 */ 
	public static final String ID = "com.zendenia.bobjxi31.ui.editor.actions.ConfigurationBobjXi31EditorRefreshAction";
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#getId()
	 */
	@Override
	public String getId() {
		return ID;
	} 

	/* (non-Javadoc)
	 * @see com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction#getComparisonResult(com.zendenia.ui.internal.transferobj.IBaseTransferObj)
	 */
	@Override
	public ComparisonResult getComparisonResult(IBaseTransferObj transfer) throws AgileException {
		ConfigurationBobjXi31TransferObj transferObj = (ConfigurationBobjXi31TransferObj) transfer;
		// Wraps the snapshot recorded when the object was loaded in a new transfer object, so it
		// can be compared on equal terms with the other two.
		ConfigurationBobjXi31TransferObj loadTransferObj = new ConfigurationBobjXi31TransferObj(
				(ObjConfigurationBobjXi31) transferObj.getLoad());
		ConfigurationBobjXi31TransferObj editTransferObj = transferObj;
		// Rebuilt through the business logic manager from the edited configuration, using the same
		// call the editor makes after saving.
		ConfigurationBobjXi31TransferObj reloadTransferObj = 
			AppBobjXi31Ui.getBusinessLogicBobjXi31Ui().getConfigurationBobjXi31TransferObject(
					(ObjConfigurationBobjXi31) transferObj.getObject());
		
		return businessLogicUi.compare(loadTransferObj, editTransferObj, reloadTransferObj);
	}

}
