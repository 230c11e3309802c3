/*
 * Builds the three-way comparison used when refreshing a task email notification editor. It pairs
 * three sides: the task definition as first loaded with its loaded collections, the edited
 * transfer object after relationships are applied, and a copy rebuilt by the business logic. These
 * are passed, with the refresh check-set provider, to the inherited businessLogicUi.compare.
 */
package com.zendenia.notification.ui.email.editor.actions;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.notification.bo.EmailNotification;
import com.zendenia.notification.ui.email.app.TaskNotificationEmailUiApp;
import com.zendenia.notification.ui.email.internal.IBusinessLogicTaskNotificationEmailUi;
import com.zendenia.notification.ui.email.internal.transferobj.TaskNotificationEmailTransferObj;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;
import com.zendenia.ui.internal.compare.ComparisonResult;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

public class TaskNotificationEmailEditorRefreshAction extends AbstractObjectEditorRefreshAction
{
	
	public static final String ID = "com.zendenia.notification.ui.email.editor.actions.TaskNotificationEmailEditorRefreshAction";

	/**
	 * Looked up once when the action is created, so each refresh uses the same business logic
	 * instance.
	 */
	IBusinessLogicTaskNotificationEmailUi businessLogicTaskNotificationEmailUi = 
		TaskNotificationEmailUiApp.getBusinessLogicTaskNotificationEmailUi();
	
	@Override
	public ComparisonResult getComparisonResult(IBaseTransferObj transfer) throws AgileException
	{
		
		TaskNotificationEmailTransferObj baseTransferObj = (TaskNotificationEmailTransferObj) transfer;
		
		ObjTaskDefinition<EmailNotification> taskEmailNotification = baseTransferObj.getLoad();
		
		TaskNotificationEmailTransferObj loadTransferObj = new TaskNotificationEmailTransferObj(taskEmailNotification);
		// Copies the collections recorded at load time onto the load side, so they take part in
		// the comparison.
		loadTransferObj.setCollections(baseTransferObj.getLoadCollections());
		
		// The edit side is whatever applyRelationships returns for the editor's transfer object,
		// not the raw input.
		TaskNotificationEmailTransferObj editTransferObj = 
				businessLogicTaskNotificationEmailUi.applyRelationships(baseTransferObj);
		
		TaskNotificationEmailTransferObj reloadTransferObj = 
				businessLogicTaskNotificationEmailUi.getTaskNotificationEmailTransferObject(baseTransferObj.getObject(), null);
		
		return businessLogicUi.compare(loadTransferObj, editTransferObj, reloadTransferObj, baseTransferObj.getRefreshCheckSetProvider());

	}

	@Override
	public String getId()
	{
		return ID;
	}

}
