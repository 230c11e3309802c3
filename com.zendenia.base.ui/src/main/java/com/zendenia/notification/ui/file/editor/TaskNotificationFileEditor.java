/*
 * Editor for a file-notification task. It assembles the form sections, and on save hands the
 * edited transfer object to the business logic. It then replaces the editor input with a freshly
 * loaded transfer object, so the user sees the stored state.
 */
package com.zendenia.notification.ui.file.editor;

import com.zendenia.base.ui.Activator;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.notification.bo.FileNotification;
import com.zendenia.notification.ui.file.ISharedImagesNotificationFile;
import com.zendenia.notification.ui.file.app.TaskNotificationFileUiApp;
import com.zendenia.notification.ui.file.editor.widget.NotificationFileBuilder;
import com.zendenia.notification.ui.file.internal.transferobj.TaskNotificationFileTransferObj;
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

public class TaskNotificationFileEditor extends AbstractObjEditor {

	/**
	 * The ID of this editor,
	 */
	public static final String EDITOR_ID = "com.zendenia.notification.ui.file.notificationFileEditor";

	/**
	 * A new list is built on each call. The order here is the order in which the sections are
	 * given to AbstractObjEditor, with the filename section between the agent/cluster and entry
	 * sections.
	 */
	protected List<SectionBuilder> getSectionBuilders() {
		List<SectionBuilder> builders = new ArrayList<SectionBuilder>();
		builders.add(new GeneralExecutionUnitBuilder());
		builders.add(new AgentAndClusterBuilder());
		builders.add(new NotificationFileBuilder());
		builders.add(new EntryBuilder(getConnection(), false, false));
		builders.add(new ResourceSlotBuilder());
		builders.add(new ExecutionBuilder());
		return builders;
	}

	protected String getId() {
		return EDITOR_ID;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void saveTransferObject() throws AgileException {
		// The base transfer object must be a TaskNotificationFileTransferObj; any other type fails
		// the cast below with a ClassCastException before anything is saved.
		IBaseTransferObj transferObject = getBaseTransferObject();
		// Save it
		ObjTaskDefinition<FileNotification> taskFileNotification = (ObjTaskDefinition<FileNotification>) transferObject.getObject();
		TaskNotificationFileTransferObj transferObjectTask = (TaskNotificationFileTransferObj) transferObject;
		TaskNotificationFileUiApp.getBusinessLogicTaskNotificationFileUi().save(transferObjectTask);
		// Displaying the updated transferObject to the user 
		getBaseObjEditorInput().setBaseTransferObject(TaskNotificationFileUiApp.getBusinessLogicTaskNotificationFileUi().getTaskNotificationFileTransferObject(taskFileNotification, null));
	}

	@Override
	protected Image getImage() {
		// The path is resolved relative to the base UI plugin returned by Activator.
		return Util.getImageFromPlugin(Activator.getDefault(), ISharedImagesNotificationFile.IMG_NOTIFICATION_FILE);
	}
}
