/*
 * Connects XI 4.0 tasks to the UI framework: icons, tree nodes, creation through
 * ObjFactoryBobjXi40 and opening the task editor. openEditor asks the business logic for a
 * transfer object built from the task and its group parent. If that object lists no
 * configurations, the user is offered a dialog, and a return value of 0 opens a new configuration
 * in the configuration provider's editor instead of the task editor. Otherwise the task editor
 * opens on the transfer object.
 */
package com.zendenia.bobjxi40.ui.provider;

import com.zendenia.bobjxi40.bo.TaskBobjXi40;
import com.zendenia.bobjxi40.enumeration.Enms;
import com.zendenia.bobjxi40.factory.ObjFactoryBobjXi40;
import com.zendenia.bobjxi40.ui.activator.ActivatorBobjXi40Ui;
import com.zendenia.bobjxi40.ui.app.AppBobjXi40Ui;
import com.zendenia.bobjxi40.ui.internal.transferobj.TaskBobjXi40TransferObj;
import com.zendenia.bobjxi40.ui.model.TaskBobjXi40Node;
import com.zendenia.core.App;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.enumeration.AgileEnumeration;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.internal.provider.IUiProvider;
import com.zendenia.ui.internal.provider.UiProviderTask;
import com.zendenia.ui.util.Util;
import com.zendenia.util.Assert;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class UiProviderTaskBobjXi40 extends UiProviderTask {

	/**
	 * Both branches return the same path, so the large and small icons are the same file.
	 */
	private static String getImagePath(boolean large) {
		if (large) {
			return "icons/obj/tsk/tsk_bobjXi40.png";
		} else {
			return "icons/obj/tsk/tsk_bobjXi40.png";
		}
	}

	@Override
	public Image getImage(AgileEntity entity, boolean large) {
		return Util.getImageFromPlugin(ActivatorBobjXi40Ui.getDefault(), getImagePath(large));
	}

	@Override
	public ImageDescriptor getImageDescriptor(boolean large) {
		return Util.getImageDescriptorFromPlugin(ActivatorBobjXi40Ui.getDefault(), getImagePath(large));
	}

	@Override
	public ITreeNode getNode(ITreeNode parent, Object object) {
		return new TaskBobjXi40Node(parent, (ObjTaskDefinition<TaskBobjXi40>) object);
	}

	@Override
	public void openEditor(AgileEntity entity, ObjGroup groupParent, ObjAgentCluster clusterParent) throws AgileException {
		ObjTaskDefinition<TaskBobjXi40> task = (ObjTaskDefinition<TaskBobjXi40>) entity;
		TaskBobjXi40TransferObj transferObject = null;
		try {
			transferObject = AppBobjXi40Ui.getBusinessLogicBobjXi40Ui().getTaskBobjXi40TransferObject(task, groupParent);
		} catch (AgileException e) {
			Util.showErrorWithException("Error: ", "Error in Edit Action", e, true);
			return;
		}
		// A null transfer object with no exception is not treated as a failure to report; it ends
		// in the NullPointerException below.
		if (transferObject != null) {
			// A task needs a configuration to work with; with zero configurations the task editor
			// is skipped entirely.
			if (transferObject.getConfigurations().getAllObjects().size() == 0) {
				Dialog dialog = Util.createConfigurationSuggestionDialog("SAP BusinessObjects XI 4.0 Reporting");
				// Only a return value of 0 from the dialog leads on; any other value closes the
				// flow without opening either editor.
				if(dialog.open() == 0) {
					// The configuration provider is found by its type id through the registry, not
					// referenced directly.
					IUiProvider configProvider = UiPlugin.getUiProviderRegistry().getUiProviderInstanceForTypeId(Enms.CONFIG_BOBJ_XI_40);
					Assert.isNotNull(configProvider);
					// The new configuration uses the task's own connection, so it is created in
					// the same repository as the task.
					IConnection connection = App.getConnectionMgr().getConnection(entity);
					AgileEntity newConfig = configProvider.createNew(connection);
					configProvider.openEditor(newConfig, null, null);
				}
			} else {
				openEditor(transferObject, "com.zendenia.bobjxi40.ui.taskBobjXi40Editor");
			}
		} else {
			throw new NullPointerException("transferObject");
		}
	}

	@Override
	public AgileEntity createNew(IConnection connection) {
		return ObjFactoryBobjXi40.createTaskBobjXi40("New SAP Business Objects XI 4.0 Task", connection);
	}

	@Override
	public String getText() {
		return "SAP BusinessObjects XI 4.0 Reporting";
	}

	@Override
	public Class<? extends AgileEntity> whichClass() {
		return TaskBobjXi40.class;
	}

	@Override
	public AgileEnumeration whichType() {
		return Enms.TASK_BOBJ_XI_40;
	}
	
	
}
