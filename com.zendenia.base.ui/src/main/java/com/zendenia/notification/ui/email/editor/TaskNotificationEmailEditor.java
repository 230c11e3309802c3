/*
 * Editor for a task definition that carries an email notification. Its page is assembled from
 * seven section builders in a fixed order: general execution-unit data, agents and clusters, the
 * notification configuration and message, entries, resource slots and execution. Saving sends the
 * transfer object to the email notification business logic, then replaces the editor input with a
 * transfer object rebuilt from the same task definition. Later edits and refresh comparisons
 * therefore start from the reloaded copy rather than the one that was saved.
 */
package com.zendenia.notification.ui.email.editor;

import com.zendenia.base.ui.Activator;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.notification.bo.EmailNotification;
import com.zendenia.notification.ui.email.app.TaskNotificationEmailUiApp;
import com.zendenia.notification.ui.email.editor.widget.NotificationEmailBuilder;
import com.zendenia.notification.ui.email.editor.widget.NotificationEmailConfigurationBuilder;
import com.zendenia.notification.ui.email.internal.transferobj.TaskNotificationEmailTransferObj;
import com.zendenia.ui.editor.AbstractObjEditor;
import com.zendenia.ui.editor.builders.AgentAndClusterBuilder;
import com.zendenia.ui.editor.builders.EntryBuilder;
import com.zendenia.ui.editor.builders.ExecutionBuilder;
import com.zendenia.ui.editor.builders.GeneralExecutionUnitBuilder;
import com.zendenia.ui.editor.builders.ResourceSlotBuilder;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class TaskNotificationEmailEditor extends AbstractObjEditor
{
	public static final String EDITOR_ID = "com.zendenia.notification.ui.email.notificationEmailEditor";

	@Override
	protected List<SectionBuilder> getSectionBuilders()
	{
		List<SectionBuilder> builders = new ArrayList<SectionBuilder>();
		
		builders.add(new GeneralExecutionUnitBuilder());
		builders.add(new AgentAndClusterBuilder());
		builders.add(new NotificationEmailConfigurationBuilder());
		builders.add(new NotificationEmailBuilder());
		// The entry section is the only one here built with the editor's connection.
		builders.add(new EntryBuilder(getConnection(), false, false));
		builders.add(new ResourceSlotBuilder());
		builders.add(new ExecutionBuilder());
		
		return builders;
	}
	
	@Override
	protected String getId()
	{
		return EDITOR_ID;
	}
	
	@Override
	protected void saveTransferObject() throws AgileException
	{
		IBaseTransferObj transferObject = (IBaseTransferObj)getBaseTransferObject();
		
		// Unchecked cast: the generic type is not verified at run time, so a task definition with
		// another payload would only fail later, where the EmailNotification is used.
		ObjTaskDefinition<EmailNotification> taskEmailNotification = 
				(ObjTaskDefinition<EmailNotification>) transferObject.getObject();

		TaskNotificationEmailTransferObj taskEmailNotificationTransfer = 
				(TaskNotificationEmailTransferObj) transferObject;

		TaskNotificationEmailUiApp.getBusinessLogicTaskNotificationEmailUi().save(taskEmailNotificationTransfer);
		
		// The reload is keyed on the task definition taken before the save; the second argument is
		// passed as null.
		TaskNotificationEmailTransferObj transferObjectReloaded = 
				TaskNotificationEmailUiApp.getBusinessLogicTaskNotificationEmailUi().getTaskNotificationEmailTransferObject(taskEmailNotification, null);
		
		getBaseObjEditorInput().setBaseTransferObject(transferObjectReloaded);
	}
	
	@Override
	protected Image getImage()
	{
		return Util.getImageFromPlugin(Activator.getDefault(), "icons/obj/exe/exe_notification_email.png");
	}
}
