/*
 * Refresh action for the file-notification editor. It builds three versions of the task (as
 * loaded, as edited and as freshly reloaded) and returns the result of having the inherited
 * business logic compare them.
 */
package com.zendenia.notification.ui.file.editor.actions;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.notification.bo.FileNotification;
import com.zendenia.notification.ui.file.app.TaskNotificationFileUiApp;
import com.zendenia.notification.ui.file.internal.IBusinessLogicTaskNotificationFileUi;
import com.zendenia.notification.ui.file.internal.transferobj.TaskNotificationFileTransferObj;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;
import com.zendenia.ui.internal.compare.ComparisonResult;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

public class TaskNotificationFileEditorRefreshAction extends AbstractObjectEditorRefreshAction {

	public static final String ID = "com.zendenia.notification.ui.file.editor.actions.TaskNotificationFileEditorRefreshAction";

	/**
	 * Resolved once when the action is created, not on each refresh.
	 */
	IBusinessLogicTaskNotificationFileUi businessLogicTaskNotificationFileUi = TaskNotificationFileUiApp.getBusinessLogicTaskNotificationFileUi();

	@SuppressWarnings("unchecked")
	@Override
	public ComparisonResult getComparisonResult(IBaseTransferObj transfer) throws AgileException {

		// cast
		TaskNotificationFileTransferObj transferObj = (TaskNotificationFileTransferObj) transfer;

		// Load transfer object
		TaskNotificationFileTransferObj loadTransferObj = new TaskNotificationFileTransferObj(transferObj.getLoad());
		// Copies the collections recorded at load time, so the snapshot matches what the editor
		// originally showed and not just the loaded object.
		loadTransferObj.setCollections(transferObj.getLoadCollections());

		// Edit transfer Object
		TaskNotificationFileTransferObj editTransferObj = (TaskNotificationFileTransferObj) businessLogicUi.applyRelationships(transferObj);

		// Reload transfer Object
		TaskNotificationFileTransferObj reloadTransferObj = businessLogicTaskNotificationFileUi.getTaskNotificationFileTransferObject(transferObj.getObject(),
				null);

		// return comparison result
		return businessLogicUi.compare(loadTransferObj, editTransferObj, reloadTransferObj,
				transferObj.getRefreshCheckSetProvider());
	}

	@Override
	public String getId() {
		return ID;
	}
}
