/*
 * Refreshes a task editor by comparing the task as loaded, as edited and as freshly read back. The
 * business logic manager is resolved once, when the action is created, and is reused for every
 * comparison.
 */
package com.zendenia.bobjxi40.ui.editor.actions;

import com.zendenia.bobjxi40.bo.TaskBobjXi40;
import com.zendenia.bobjxi40.ui.app.AppBobjXi40Ui;
import com.zendenia.bobjxi40.ui.internal.IBusinessLogicBobjXi40Ui;
import com.zendenia.bobjxi40.ui.internal.transferobj.TaskBobjXi40TransferObj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;
import com.zendenia.ui.internal.compare.ComparisonResult;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

public class TaskBobjXi40EditorRefreshAction extends AbstractObjectEditorRefreshAction {

	public static final String ID =
			"com.zendenia.bobjxi40.ui.editor.actions.TaskBobjXi40EditorRefreshAction";
	private IBusinessLogicBobjXi40Ui businessLogicBobjXi40Ui = 
				AppBobjXi40Ui.getBusinessLogicBobjXi40Ui();
	
		@SuppressWarnings("unchecked")
		public ComparisonResult getComparisonResult(IBaseTransferObj transfer) throws AgileException {
					
			TaskBobjXi40TransferObj transferObj = (TaskBobjXi40TransferObj) transfer;				
			TaskBobjXi40TransferObj loadTransferObj = new TaskBobjXi40TransferObj(transferObj.getLoad());
			// The load collections are set explicitly so that the load view carries the
			// collections kept from load time alongside the object.
			loadTransferObj.setCollections(transferObj.getLoadCollections());
			
			// The edited view goes through applyRelationships before the comparison rather than
			// being used as it stands.
			TaskBobjXi40TransferObj editTransferObj = businessLogicBobjXi40Ui.applyRelationships(transferObj);

			
			TaskBobjXi40TransferObj reloadTransferObj= businessLogicBobjXi40Ui.getTaskBobjXi40TransferObject(
					transferObj.getObject(), null);			
			// Unlike the configuration action, this one passes the refresh check set provider of
			// the edited transfer object on to the comparison.
			return businessLogicUi.compare(loadTransferObj, editTransferObj, reloadTransferObj, transferObj.getRefreshCheckSetProvider());
		}
	
	@Override
	public String getId() {		
		return ID;
	}

}
