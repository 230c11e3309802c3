/*
 * Refresh action for the task editor, comparing the task as loaded, as edited and as rebuilt by
 * the business logic manager. Unlike the configuration variant, it also carries the loaded
 * collections and passes the edit through applyRelationships. It also gives the comparison the
 * transfer object's refresh check set provider.
 */
package com.zendenia.bobjxi31.ui.editor.actions;

import com.zendenia.bobjxi31.bo.TaskBobjXi31;
import com.zendenia.bobjxi31.ui.app.AppBobjXi31Ui;
import com.zendenia.bobjxi31.ui.internal.IBusinessLogicBobjXi31Ui;
import com.zendenia.bobjxi31.ui.internal.transferobj.TaskBobjXi31TransferObj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;
import com.zendenia.ui.internal.compare.ComparisonResult;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

/**
 * {@link AbstractObjectEditorRefreshAction} implementation for the BobjXi31Editor.
 */
public class TaskBobjXi31EditorRefreshAction extends AbstractObjectEditorRefreshAction {
	
	/**
	 * The action id. 
	 */ 
	public static final String ID = "com.zendenia.bobjxi31.ui.editor.actions.TaskBobjXi31EditorRefreshAction";
	
	/**
	 * Resolved once when the action is constructed and reused for every comparison.
	 */
	private IBusinessLogicBobjXi31Ui businessLogicBobjXi31Ui = 
		AppBobjXi31Ui.getBusinessLogicBobjXi31Ui();

	/*
	 * (non-Javadoc)
	 * @see com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction#getComparisonResult(com.zendenia.ui.internal.transferobj.IBaseTransferObj)
	 */
	@Override
	public ComparisonResult getComparisonResult(IBaseTransferObj transfer) throws AgileException {
		TaskBobjXi31TransferObj transferObj = (TaskBobjXi31TransferObj) transfer;
		// The constructor takes only the loaded object, so the collections recorded at load are
		// set on it separately.
		TaskBobjXi31TransferObj loadTransferObj = new TaskBobjXi31TransferObj(
				transferObj.getLoad());
		//Set collections
		loadTransferObj.setCollections(transferObj.getLoadCollections());
		TaskBobjXi31TransferObj editTransferObj = businessLogicBobjXi31Ui.applyRelationships(transferObj);
		// The null second argument matches the call the task editor makes after saving.
		TaskBobjXi31TransferObj reloadTransferObj = businessLogicBobjXi31Ui.getTaskBobjXi31TransferObject(
				transferObj.getObject(), null);
		
		return businessLogicUi.compare(loadTransferObj, editTransferObj, reloadTransferObj, transferObj.getRefreshCheckSetProvider());
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#getId()
	 */
	@Override
	public String getId() {
		return ID;
	}

}
