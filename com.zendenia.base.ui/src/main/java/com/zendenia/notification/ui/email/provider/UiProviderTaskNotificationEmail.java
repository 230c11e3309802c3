/*
 * UI provider for email notification tasks. It supplies icons, tree nodes, new task instances and
 * editor opening. Opening builds a transfer object that lists the SMTP configurations available.
 * If that list is empty, the user is asked whether to create one; the SMTP provider is then found
 * through the registry by CONFIG_SMTP, and a new configuration is created on the task's connection
 * and opened in place of the task editor. Only when at least one configuration exists does the
 * email task editor open.
 */
package com.zendenia.notification.ui.email.provider;

import com.zendenia.base.core.enumeration.Enms;
import com.zendenia.base.core.factory.ObjFactoryBase;
import com.zendenia.base.ui.Activator;
import com.zendenia.core.App;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.enumeration.AgileEnumeration;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.notification.bo.EmailNotification;
import com.zendenia.notification.ui.email.app.TaskNotificationEmailUiApp;
import com.zendenia.notification.ui.email.internal.transferobj.TaskNotificationEmailTransferObj;
import com.zendenia.notification.ui.email.model.TaskNotificationEmailNode;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.internal.provider.IUiProvider;
import com.zendenia.ui.internal.provider.UiProviderTask;
import com.zendenia.ui.util.Util;
import com.zendenia.util.Assert;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class UiProviderTaskNotificationEmail extends UiProviderTask {

	/**
	 * The expanded flag is ignored, so expanded and collapsed nodes show the same icon.
	 */
	private static String getImagePath(boolean isExpanded) {
		return "icons/obj/exe/exe_notification_email.png";
	}

	public Image getImage(AgileEntity anObjId, boolean isExpanded) {
		return Util.getImageFromPlugin(Activator.getDefault(),
				getImagePath(isExpanded));
	}

	public ImageDescriptor getImageDescriptor(boolean isExpanded) {
		// The descriptor is resolved by bundle id and the same path as getImage.
		return AbstractUIPlugin.imageDescriptorFromPlugin(
				"com.zendenia.base.ui", getImagePath(isExpanded));
	}

	public ITreeNode getNode(final ITreeNode parent, final Object anInstance) {
		// The instance must be a task definition; the generic type isn't checked at runtime.
		return new TaskNotificationEmailNode(parent,
				(ObjTaskDefinition<EmailNotification>) anInstance);
	}

	public void openEditor(AgileEntity anInstance, ObjGroup groupParent,
			ObjAgentCluster clusterParent) throws AgileException {
		// conversione dell'oggetto
		ObjTaskDefinition<EmailNotification> objTaskDefinition = (ObjTaskDefinition<EmailNotification>) anInstance;

		TaskNotificationEmailTransferObj transferObject = null;
		try {
			// creo un oggetto di trasferimento dati
			transferObject = TaskNotificationEmailUiApp
					.getBusinessLogicTaskNotificationEmailUi()
					.getTaskNotificationEmailTransferObject(objTaskDefinition,
							groupParent);
		} catch (AgileException e) {
			// The error is shown to the user.
			Util.showErrorWithException("Error: ", "Error in Edit Action", e, true);
			// After the error dialog the method returns without opening any editor.
			return;
		}

		// A null transfer object without an exception ends in the NullPointerException below.
		if (transferObject != null) {
			// controllo le configurazioni attualmente disponibili
			if (transferObject.getConfigurations().getAllObjects().size() == 0) {
				// Dialog per proporre una nuova configurazione
				Dialog dialogConfiguration = Util
						.createConfigurationSuggestionDialog("SMTP");

				// Nothing is created unless the user confirms with OK.
				if (dialogConfiguration.open() == Dialog.OK) {

					// The provider registered under CONFIG_SMTP is UiProviderConfigurationSmtp;
					// the assert stops a missing registration here.
					IUiProvider uiProvider = UiPlugin
							.getUiProviderRegistry()
							.getUiProviderInstanceForTypeId(Enms.CONFIG_SMTP);
					Assert.isNotNull(uiProvider);

					// The task's own connection is used, so the new configuration is created on
					// the same connection.
					IConnection connection = App.getConnectionMgr()
							.getConnection(anInstance);
					AgileEntity objConfiguration = uiProvider
							.createNew(connection);
					// The new configuration opens in the SMTP editor with no group or cluster
					// parent.
					uiProvider.openEditor(objConfiguration, null, null);
				}
				// This return is reached whether or not the user confirmed, so the task editor
				// never opens without a configuration.
				return;
			}
			// apro l'editor
			openEditor(transferObject,
					"com.zendenia.notification.ui.email.notificationEmailEditor");
		} else {
			throw new NullPointerException("transferObject");
		}
	}

	public AgileEntity createNew(IConnection aConnection) {
		// New tasks are built by the factory with a fixed placeholder name.
		return ObjFactoryBase
				.createTaskEmailNotification("New Email Task", aConnection);
	}

	/**
	 * Text label shown for this provider.
	 */
	public String getText() {
		return "Email";
	}

	/**
	 * @return Class<? extends AgileEntity>
	 */
	public Class<? extends AgileEntity> whichClass() {
		// The class reported is the notification implementation, not the ObjTaskDefinition wrapper
		// that getNode and openEditor cast to.
		return EmailNotification.class;
	}

	/**
	 * @return AgileEnumeration
	 */
	public AgileEnumeration whichType() {
		return Enms.TASK_EMAIL;
	}
}
