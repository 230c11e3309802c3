/*
 * Refresh for OS task editors. It builds three task definition transfer objects (the state as
 * loaded, the state as edited and a fresh reload) and has the business logic compare them using
 * the editor's refresh check sets.
 */
package com.zendenia.taskos.ui.editor.actions;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;
import com.zendenia.ui.internal.compare.ComparisonResult;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.internal.transferobj.TaskDefinitionTransferObj;

public class TaskOsEditorRefreshAction extends AbstractObjectEditorRefreshAction {

	public TaskOsEditorRefreshAction() {
		super();
	}

	public static final String ID = "com.zendenia.taskos.ui.editor.actions.TaskOsEditorRefreshAction";


	@Override
	public ComparisonResult getComparisonResult(IBaseTransferObj transfer) throws AgileException {
		TaskDefinitionTransferObj transferObj = (TaskDefinitionTransferObj) transfer;
		// The baseline uses the snapshot taken at load time together with the collections recorded
		// then.
		TaskDefinitionTransferObj loadTransferObj = new TaskDefinitionTransferObj((ObjTaskDefinition<?>) transferObj.getLoad());
		loadTransferObj.setCollections(transferObj.getLoadCollections());
		TaskDefinitionTransferObj editTransferObj = businessLogicUi.applyRelationships(transferObj);
		// Reloaded from the task object with no group, giving the current stored state.
		TaskDefinitionTransferObj reloadTransferObj = businessLogicUi.getTaskDefinitionTransferObject((ObjTaskDefinition<?>) transferObj.getObject(), null);
		return businessLogicUi.compare(loadTransferObj, editTransferObj, reloadTransferObj, transferObj.getRefreshCheckSetProvider());
	}

	@Override
	public String getId() {
		return ID;
	}
}
