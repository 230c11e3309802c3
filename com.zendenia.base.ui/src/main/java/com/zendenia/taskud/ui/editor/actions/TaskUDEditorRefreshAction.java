/*
 * Compares three states of a TaskUD editor's task definition so a refresh can weigh reloaded data
 * against the current edits; it reads the shared businessLogicUi set up in the parent action.
 */
package com.zendenia.taskud.ui.editor.actions;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;
import com.zendenia.ui.internal.compare.ComparisonResult;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.internal.transferobj.TaskDefinitionTransferObj;

public class TaskUDEditorRefreshAction extends AbstractObjectEditorRefreshAction {
	public static final String ID = "com.zendenia.taskos.ui.editor.actions.TaskUDEditorRefreshAction";
	

	@SuppressWarnings("unchecked")
	@Override
	public ComparisonResult getComparisonResult(IBaseTransferObj transfer) throws AgileException {
		// The transfer must be a TaskDefinitionTransferObj, or this cast throws
		// ClassCastException.
		TaskDefinitionTransferObj transferObj = (TaskDefinitionTransferObj) transfer;

		// Three copies are compared: the state at load time, with its load collections; the
		// current edits with relationships applied; and a fresh reload.
		TaskDefinitionTransferObj loadTransferObj = new TaskDefinitionTransferObj((ObjTaskDefinition) transferObj.getLoad());
		// Without this, the load-time copy would not hold the collections it had when it was
		// loaded.
		loadTransferObj.setCollections(transferObj.getLoadCollections());		
		
		TaskDefinitionTransferObj editTransferObj = businessLogicUi.applyRelationships(transferObj);
		// Reloaded with no group parent.
		TaskDefinitionTransferObj reloadTransferObj = businessLogicUi.getTaskDefinitionTransferObject((ObjTaskDefinition) transferObj.getObject(), null);
		
		// The check set provider comes from the editor's own transfer object, not from any of the
		// three copies.
		return businessLogicUi.compare(loadTransferObj, editTransferObj, reloadTransferObj, transferObj.getRefreshCheckSetProvider());
	}

	@Override
	public String getId() {
		return ID;
	}





}
