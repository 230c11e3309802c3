/*
 * Refresh action for the task editor. It compares three transfer objects through the inherited
 * businessLogicUi: the task as loaded, the edited task with relationships applied, and a freshly
 * fetched copy. The check set provider of the incoming transfer object is passed along with them.
 */
package com.zendenia.bobj31ds.ui.editor.actions;

import com.zendenia.bobj31ds.bo.TaskBobj31Ds;
import com.zendenia.bobj31ds.ui.app.AppBobj31DsUi;
import com.zendenia.bobj31ds.ui.internal.IBusinessLogicBobj31DsUi;
import com.zendenia.bobj31ds.ui.internal.transferobj.TaskBobj31DsTransferObj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;
import com.zendenia.ui.internal.compare.ComparisonResult;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

public class TaskBobj31DsEditorRefreshAction extends AbstractObjectEditorRefreshAction {

	public static final String ID = "com.zendenia.bobj31ds.ui.editor.actions.TaskBobj31DsEditorRefreshAction";

	/**
	 * Looked up once in the constructor and reused for every comparison made by this action
	 * instance.
	 */
	private IBusinessLogicBobj31DsUi businessLogicBobj31DsUi;

	public TaskBobj31DsEditorRefreshAction() {

		businessLogicBobj31DsUi = AppBobj31DsUi.getBusinessLogicBobj31DsUi();
	}

	@SuppressWarnings("unchecked")
	@Override
	public ComparisonResult getComparisonResult(@SuppressWarnings("rawtypes") IBaseTransferObj transfer)
			throws AgileException {

		TaskBobj31DsTransferObj transferObj = (TaskBobj31DsTransferObj) transfer;

		// The load snapshot is rebuilt from getLoad, and the load collections are copied onto it
		// so the comparison covers collection contents as first loaded.
		TaskBobj31DsTransferObj loadTransferObj = new TaskBobj31DsTransferObj(
				transferObj.getLoad());
		loadTransferObj.setCollections(transferObj.getLoadCollections());

		// Relationships are applied to the edited transfer object first, so the edited side is
		// compared in the same form as the reloaded one.
		TaskBobj31DsTransferObj editTransferObj = businessLogicBobj31DsUi
				.applyRelationships((TaskBobj31DsTransferObj) transfer);

		// The fresh copy is fetched with the same call and null second argument that
		// Bobj31DsEditor uses after saving.
		TaskBobj31DsTransferObj reloadTransferObj = businessLogicBobj31DsUi
				.getTaskBobj31DsTransferObject(transferObj.getObject(), null);

		// Unlike the configuration refresh, this overload also receives the transfer object's
		// refresh check set provider.
		return businessLogicUi.compare(loadTransferObj, editTransferObj, reloadTransferObj, transferObj.getRefreshCheckSetProvider());
	}

	@Override
	public String getId() {
		return ID;
	}
}
