/*
 * Builds the three-way comparison used when refreshing an SMTP configuration editor: the state
 * first loaded, the state being edited and a fresh copy from the business logic. The result comes
 * from the inherited businessLogicUi.compare.
 */
package com.zendenia.notification.ui.email.editor.actions;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.notification.configuration.bo.ObjConfigurationSmtp;
import com.zendenia.notification.ui.email.app.TaskNotificationEmailUiApp;
import com.zendenia.notification.ui.email.internal.transferobj.SmtpConfigurationTransferObj;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;
import com.zendenia.ui.internal.compare.ComparisonResult;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

public class ConfigurationSmtpEditorRefreshAction extends AbstractObjectEditorRefreshAction
{
	
	public static final String ID = "com.zendenia.notification.ui.email.editor.actions.ConfigurationSmtpEditorRefreshAction";

	@Override
	public ComparisonResult getComparisonResult(IBaseTransferObj transfer) throws AgileException
	{
		
		SmtpConfigurationTransferObj baseTransferObj = (SmtpConfigurationTransferObj) transfer;
		
		// getLoad gives the configuration as it was loaded; it is wrapped in a new transfer object
		// so it can be compared as its own side.
		ObjConfigurationSmtp smtp = (ObjConfigurationSmtp) baseTransferObj.getLoad();
		
		SmtpConfigurationTransferObj loadTransferObj = new SmtpConfigurationTransferObj<ObjConfigurationSmtp>(smtp);
		
		// The edit side is the editor's own transfer object, not a copy, so the comparison sees
		// the unsaved edits as they stand.
		SmtpConfigurationTransferObj editTransferObj = baseTransferObj;
		
		SmtpConfigurationTransferObj reloadTransferObj = TaskNotificationEmailUiApp.getBusinessLogicTaskNotificationEmailUi().getSmtpConfigurationTransferObject((ObjConfigurationSmtp) baseTransferObj.getObject());
		
		return businessLogicUi.compare(loadTransferObj, editTransferObj, reloadTransferObj);

	}

	@Override
	public String getId()
	{
		return ID;
	}
}
