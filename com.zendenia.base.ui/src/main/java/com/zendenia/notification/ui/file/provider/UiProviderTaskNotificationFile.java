/*
 * Supplies the UI hooks for file-notification tasks: icon, tree node, editor opening, default new
 * instance, label, and the class and enumeration value that identify the task kind. Opening an
 * editor first asks the business logic from TaskNotificationFileUiApp for a transfer object built
 * from the task and its group parent. If that fails, an error dialog is shown and no editor opens.
 * On success the transfer object goes to the inherited openEditor under a fixed editor id.
 */
package com.zendenia.notification.ui.file.provider;

import com.zendenia.base.core.enumeration.Enms;
import com.zendenia.base.core.factory.ObjFactoryBase;
import com.zendenia.base.ui.Activator;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.enumeration.AgileEnumeration;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.notification.bo.FileNotification;
import com.zendenia.notification.ui.file.app.TaskNotificationFileUiApp;
import com.zendenia.notification.ui.file.internal.transferobj.TaskNotificationFileTransferObj;
import com.zendenia.notification.ui.file.model.TaskNotificationFileNode;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.internal.provider.UiProviderTask;
import com.zendenia.ui.util.Util;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class UiProviderTaskNotificationFile extends UiProviderTask {

	/**
	 * The large flag is not read, so large and small requests resolve to the same path.
	 */
	private static String getImagePath(boolean large) {
		
		return "icons/obj/exe/exe_notification_file.png";

	}

	@Override
	public Image getImage(AgileEntity agileEntity, boolean large) {

		return Util.getImageFromPlugin(Activator.getDefault(), getImagePath(large));

	}

	@Override
	public ImageDescriptor getImageDescriptor(boolean large) {

		// The path is looked up in the com.zendenia.base.ui bundle, so the icon must exist there.
		return AbstractUIPlugin.imageDescriptorFromPlugin(
				"com.zendenia.base.ui", getImagePath(large));

	}

	@Override
	public ITreeNode getNode(ITreeNode rootPackage, Object component) {

		// The component is cast without a check, so anything other than an ObjTaskDefinition
		// throws ClassCastException here.
		return new TaskNotificationFileNode(rootPackage, (ObjTaskDefinition)component);

	}

	@Override
	public void openEditor(AgileEntity agileEntity, ObjGroup groupParent, ObjAgentCluster clusterParent)
			throws AgileException {

		@SuppressWarnings("unchecked")
		ObjTaskDefinition<FileNotification> task= (ObjTaskDefinition)agileEntity;

		TaskNotificationFileTransferObj transferObject = null;

		try {

			transferObject = TaskNotificationFileUiApp.getBusinessLogicTaskNotificationFileUi()
							.getTaskNotificationFileTransferObject(task, groupParent);

		} catch (AgileException e) {

			Util.showErrorWithException(
					"Error: ",
					"Error in Edit Action", e, true);
			// Returning here keeps the inherited openEditor from being called with a null transfer
			// object after a failed load.
			return;

		}

		openEditor(transferObject,
				"com.zendenia.notification.ui.file.notificationFileEditor");
		
	}

	@Override
	public AgileEntity createNew(IConnection connection) {

		// Delegates to the base factory with a fixed default name on the given connection.
		return ObjFactoryBase.createTaskFileNotification("New File Notification Task",connection);

	}

	@Override
	public String getText() {

		return "File Notification";

	}

	@Override
	public Class<? extends AgileEntity> whichClass() {

		return FileNotification.class;

	}

	@Override
	public AgileEnumeration whichType() {

		return Enms.TASK_FILE_NOTIFICATION;

	}

}
