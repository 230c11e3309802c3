/*
 * UI provider for FTP task definitions: it supplies the task icon, the label "FTP", tree nodes and
 * new tasks, and opens the task editor. Opening asks the FTP business logic for a transfer object
 * that holds the task and its available configurations. If no configuration exists, the user is
 * offered the chance to create one. Accepting looks up the provider registered for
 * Enms.CONFIG_FTP, creates a configuration on the task's connection and opens that editor instead.
 * The task editor therefore opens only when at least one configuration is listed.
 */
package com.zendenia.transferfile.ui.ftp.provider;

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
import com.zendenia.transferfile.ftp.bo.TaskFtpFile;
import com.zendenia.transferfile.ui.ftp.app.FtpFileUiApp;
import com.zendenia.transferfile.ui.ftp.internal.transferobj.TaskFtpFileTransferObj;
import com.zendenia.transferfile.ui.ftp.model.TaskFtpFileNode;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.internal.provider.IUiProvider;
import com.zendenia.ui.internal.provider.UiProviderTask;
import com.zendenia.ui.util.Util;
import com.zendenia.util.Assert;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class UiProviderTaskFtpFile extends UiProviderTask {

	/**
	 * Single icon path shared by getImage and getImageDescriptor, so both load the same file from
	 * this plug-in.
	 */
	private static String getImagePath(boolean large) {
		return "icons/obj/tsk/tsk_ftp_file.png";
	}


	@Override
	public Image getImage(AgileEntity entity, boolean large) {
		return Util.getImageFromPlugin(Activator.getDefault(),
				getImagePath(large));
	}
	@Override
	public ImageDescriptor getImageDescriptor(boolean large) {
		return Util.getImageDescriptorFromPlugin(Activator.getDefault(),
				getImagePath(large));
	}

	@Override
	public String getText() {
		
		return "FTP";
	}
	@Override
	public ITreeNode getNode(ITreeNode parent, Object object) {
		return new TaskFtpFileNode(parent, (ObjTaskDefinition)object);
	}

	public void openEditor(AgileEntity entity,
			ObjGroup groupParent, ObjAgentCluster clusterParent) throws AgileException {

		ObjTaskDefinition<TaskFtpFile> task = (ObjTaskDefinition<TaskFtpFile>) entity;
		TaskFtpFileTransferObj transferObject = null;
		try {
			// The group parent is passed to the business logic together with the task.
			transferObject = FtpFileUiApp.getBusinessLogicFtpFileUi().getTaskFtpFileTransferObject(task, groupParent);
		} catch (AgileException e) {
			Util.showErrorWithException("Error: ", "Error in Edit Action",e,true);
			return;
		}
		if (transferObject != null) {

				// With zero configurations the task editor is never opened. The method returns
				// after the dialog whether the user accepted or cancelled.
				if (transferObject.getConfigurations().getAllObjects().size() == 0) {

					Dialog dialog = Util
							.createConfigurationSuggestionDialog("FTP");
					int code = dialog.open();
					if (code == Dialog.OK) {

						// The provider is fetched from the registry by type id rather than
						// constructed, so whichever provider declares Enms.CONFIG_FTP handles
						// creation. The Assert fails if none is registered.
						IUiProvider configProvider = UiPlugin
								.getUiProviderRegistry()
								.getUiProviderInstanceForTypeId(Enms.CONFIG_FTP);
						Assert.isNotNull(configProvider);
						// The new configuration uses the same connection as the task being edited.
						IConnection connection = App.getConnectionMgr().getConnection(
								entity);
						AgileEntity newConfig = configProvider
								.createNew(connection);
						configProvider.openEditor(newConfig, null, null);
					}
					return;
				}

				this.openEditor(transferObject,
						"com.zendenia.transferfile.ui.ftp.ftpFileEditor");
			}
		else{
			// A null transfer object returned without an exception is reported as a
			// NullPointerException naming the value.
			throw new NullPointerException("transferObject");
		}
	}

	public AgileEntity createNew(IConnection connection) {

		String newTaskName = "New FTP Task"; //$NON-NLS-1$
		// Creation is delegated to ObjFactoryBase with a fixed default name.
		return ObjFactoryBase.createTaskFtpFile(newTaskName,
				connection);
	}

	@Override
	public Class<? extends AgileEntity> whichClass() {
		// Ties this provider to TaskFtpFile entities, alongside the Enms.TASK_FTP type id below.
		return TaskFtpFile.class;
	}

	@Override
	public AgileEnumeration whichType() {
		return Enms.TASK_FTP;
	}

}
