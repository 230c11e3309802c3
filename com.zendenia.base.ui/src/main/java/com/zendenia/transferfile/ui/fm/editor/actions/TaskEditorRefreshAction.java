/*
 * Refresh action for the fm task editor: it builds TaskFMTransferObj snapshots and hands them to
 * businessLogicUi.compare, then returns the resulting ComparisonResult.
 */
package com.zendenia.transferfile.ui.fm.editor.actions;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.transferfile.ui.fm.app.FMUiApp;
import com.zendenia.transferfile.ui.fm.internal.IBusinessLogicFMUi;
import com.zendenia.transferfile.ui.fm.internal.transferobj.TaskFMTransferObj;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;
import com.zendenia.ui.internal.compare.ComparisonResult;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

public class TaskEditorRefreshAction extends AbstractObjectEditorRefreshAction {

	public static final String ID = "com.zendenia.transferfile.ui.fm.editor.actions.TaskFMEditorRefreshAction";
	/**
	 * Resolved once, through FMUiApp, when the action is created.
	 */
	private IBusinessLogicFMUi bl = FMUiApp.getBusinessLogicFMUi();

	/**
	 * transfer must be a TaskFMTransferObj. The reloaded copy comes from bl with a null second
	 * argument, the same call the editor makes after saving. The refresh check set provider of the
	 * edited object is passed on to the comparison.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ComparisonResult getComparisonResult(IBaseTransferObj transfer)
			throws AgileException {
		// Builds three snapshots for compare: as first loaded with its collections as loaded, as
		// edited with relationships applied, and as reloaded from the task.
		TaskFMTransferObj transferObj = (TaskFMTransferObj) transfer;
		TaskFMTransferObj loadTransferObj= new TaskFMTransferObj((ObjTaskDefinition) transferObj.getLoad());

		loadTransferObj.setCollections(transferObj.getLoadCollections());

		TaskFMTransferObj editTransferObj = (TaskFMTransferObj) businessLogicUi.applyRelationships(transferObj);

		TaskFMTransferObj reloadTransferObj = bl.getTaskFMTransferObject((ObjTaskDefinition) transferObj.getObject() , null);

		return businessLogicUi.compare(loadTransferObj, editTransferObj, reloadTransferObj, transferObj.getRefreshCheckSetProvider());
	}

	public String getId() {
		return ID;
	}



}
