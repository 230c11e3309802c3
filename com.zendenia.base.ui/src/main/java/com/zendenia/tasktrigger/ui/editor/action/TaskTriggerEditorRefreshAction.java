/*
 * Refresh action for the trigger-task editor. It builds three versions of the task and hands them
 * to the shared comparison: the state as first loaded, the state as currently edited, and the
 * state freshly read back.
 */
package com.zendenia.tasktrigger.ui.editor.action;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.tasktrigger.bo.TaskTrigger;
import com.zendenia.tasktrigger.ui.app.AppTaskTriggerUi;
import com.zendenia.tasktrigger.ui.internal.IBusinessLogicTaskTriggerUi;
import com.zendenia.tasktrigger.ui.internal.transferobj.TaskTriggerTransferObj;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;
import com.zendenia.ui.internal.compare.ComparisonResult;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

public class TaskTriggerEditorRefreshAction extends AbstractObjectEditorRefreshAction {

	public static final String ID = "com.zendenia.tasktrigger.ui.editor.action.TaskTriggerEditorRefreshAction";

	/**
	 * Looked up once when the action is created and reused for every comparison.
	 */
	private IBusinessLogicTaskTriggerUi businessLogicTaskTriggerUi = AppTaskTriggerUi.getBusinessLogicTaskTriggerUi();

	@Override
	public ComparisonResult getComparisonResult(IBaseTransferObj transfer) throws AgileException {
		TaskTriggerTransferObj transferObj = (TaskTriggerTransferObj) transfer;

		// Wraps the load-time object and its load-time collections in a separate transfer object,
		// which serves as the base of the comparison.
		TaskTriggerTransferObj loadTransferObj = new TaskTriggerTransferObj(transferObj.getLoad());
		loadTransferObj.setCollections(transferObj.getLoadCollections());

		// The edited version is the current transfer object after the business logic applies its
		// relationships.
		TaskTriggerTransferObj editTransferObj = businessLogicTaskTriggerUi.applyRelationships(transferObj);

		// Reloads with a null group, as the editor does after saving.
		TaskTriggerTransferObj reloadTransferObj = businessLogicTaskTriggerUi.getTaskTriggerTransferObject(transferObj.getObject(), null);

		return businessLogicUi.compare(loadTransferObj, editTransferObj, reloadTransferObj, transferObj.getRefreshCheckSetProvider());
	}

	@Override
	public String getId() {
		return ID;
	}

}
