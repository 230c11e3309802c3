/*
 * Builds the three-way comparison behind the delay-task editor refresh. It compares the state as
 * loaded, the edited state with relationships applied, and a fresh reload of the same task. All
 * three go to the inherited businessLogicUi.compare together with the transfer object's refresh
 * check-set provider.
 */
package com.zendenia.taskdelay.ui.editor.actions;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.taskdelay.ui.app.AppTaskDelayUi;
import com.zendenia.taskdelay.ui.internal.IBusinessLogicTaskDelayUi;
import com.zendenia.taskdelay.ui.internal.transferobj.TaskDelayTransferObj;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;
import com.zendenia.ui.internal.compare.ComparisonResult;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

public class TaskDelayEditorRefreshAction extends
		AbstractObjectEditorRefreshAction {

	public static final String ID = "com.zendenia.taskdelay.ui.editor.actions.TaskDelayEditorRefreshAction";

	/**
	 * Resolved once, when the action is constructed, through the App lookup.
	 */
	private IBusinessLogicTaskDelayUi businessLogicTaskDelayUi = AppTaskDelayUi
			.getBusinessLogicTaskDelayUi();

	public String getId() {

		return ID;

	}

	public ComparisonResult getComparisonResult(IBaseTransferObj transfer)
			throws AgileException {

		// The cast assumes the editor's transfer object is a TaskDelayTransferObj.
		TaskDelayTransferObj transferObj = (TaskDelayTransferObj) transfer;

		TaskDelayTransferObj loadTransferObj = new TaskDelayTransferObj(
				(ObjTaskDefinition) transferObj.getLoad());

		// The loaded collections are copied onto the snapshot so the "as loaded" side carries the
		// collections from load time, not the current edits.
		loadTransferObj.setCollections(transferObj.getLoadCollections());

		TaskDelayTransferObj editTransferObj = businessLogicTaskDelayUi
				.applyRelationships(transferObj);

		// Null group parent, as in the editor's post-save reload.
		TaskDelayTransferObj reloadTransferObj = businessLogicTaskDelayUi
				.getTaskDelayTransferObject((ObjTaskDefinition) transferObj.getObject(), null);

		return businessLogicUi.compare(loadTransferObj, editTransferObj,
				reloadTransferObj, transferObj.getRefreshCheckSetProvider());

	}

}
