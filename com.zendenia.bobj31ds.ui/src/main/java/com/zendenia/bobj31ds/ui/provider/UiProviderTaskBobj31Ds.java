/*
 * Supplies UI behaviour for task definitions of the TASK_BOBJ_31DS type: icons, tree nodes,
 * creation through the plug-in factory, and editing. Opening a task loads a transfer object using
 * the task's group context. If that object lists no configurations, a dialog is offered; accepting
 * it creates a new configuration through the registered configuration provider and opens that
 * configuration's editor instead of the task editor. Otherwise the task editor opens on the
 * transfer object.
 */
package com.zendenia.bobj31ds.ui.provider;

import com.zendenia.bobj31ds.bo.TaskBobj31Ds;
import com.zendenia.bobj31ds.enumeration.Enms;
import com.zendenia.bobj31ds.factory.ObjFactoryBobj31ds;
import com.zendenia.bobj31ds.ui.ActivatorBobj31DsUi;
import com.zendenia.bobj31ds.ui.app.AppBobj31DsUi;
import com.zendenia.bobj31ds.ui.internal.transferobj.TaskBobj31DsTransferObj;
import com.zendenia.bobj31ds.ui.model.TaskBobj31DsNode;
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

public class UiProviderTaskBobj31Ds extends UiProviderTask {

	/**
	 * The size flag is not used, so small and large icons share one path; getImage and
	 * getImageDescriptor both read it here, so they always name the same file.
	 */
	private static String getImagePath(boolean large) {
		return "icons/obj/tsk/tsk_bobj31Ds.png";
	}

	public Image getImage(AgileEntity entity, boolean large) {
		return Util.getImageFromPlugin(ActivatorBobj31DsUi.getDefault(), getImagePath(large));
	}

	public ImageDescriptor getImageDescriptor(boolean large) {
		return Util.getImageDescriptorFromPlugin(ActivatorBobj31DsUi.getDefault(), getImagePath(large));
	}

	@Override
	public ITreeNode getNode(ITreeNode parent, Object object) {
		// Generic arguments are not checked at runtime, so only a receiver that is not an
		// ObjTaskDefinition makes this cast fail.
		return new TaskBobj31DsNode(parent, (ObjTaskDefinition<TaskBobj31Ds>) object);
	}
	
	@Override
	public void openEditor(AgileEntity entity, ObjGroup groupParent, ObjAgentCluster clusterParent) throws AgileException {
		@SuppressWarnings("unchecked")
		ObjTaskDefinition<TaskBobj31Ds> task = (ObjTaskDefinition<TaskBobj31Ds>)entity;
		
		TaskBobj31DsTransferObj transferObject = null;
		try {
			transferObject = AppBobj31DsUi.getBusinessLogicBobj31DsUi().getTaskBobj31DsTransferObject(task, groupParent);
		} catch (AgileException e) {
			// A load failure is shown to the user and ends the method without an exception, unlike
			// the null result handled further down.
			Util.showErrorWithException("Error: ", "Error in Edit Action", e, true);
			return;
		}

		if(transferObject != null) {
			// check the SAP Business Objects Data Services connection count : 
			if(transferObject.getConfigurations().getAllObjects().size() == 0) {
				// suggest to create a new SAP Business Objects Data Services connection
				Dialog dialog = Util.createConfigurationSuggestionDialog("SAP Business Objects Data Services 3.1");
				if(dialog.open() == 0) {
					// 0 is the code for the OK (create a new BOBJ DS connection) button
					IUiProvider configProvider = UiPlugin.getUiProviderRegistry().getUiProviderInstanceForTypeId(Enms.CONFIG_BOBJ_31DS);
					// The configuration provider is found in the UI registry by its type id, and
					// the assertion stops the flow if none is registered.
					Assert.isNotNull(configProvider);
					// The new configuration is created on the task's own connection.
					IConnection connection = App.getConnectionMgr().getConnection(entity);
					AgileEntity newConfig = configProvider.createNew(connection);
					configProvider.openEditor(newConfig, null, null);
				}
				// The method returns whether or not the dialog was accepted, so the task editor
				// never opens while the configuration list is empty.
				return;
			}
			
			// open the editor if you have at least one SAP Business Objects Data Services connection : 
			openEditor(transferObject, "com.zendenia.bobj31Ds.ui.taskBobj31DsEditor");
		} else {
			// A load that returns null without an exception ends here, so the caller does not go
			// on as if the editor had opened.
			throw new NullPointerException("transferObject");
		}
	}

	@Override
	public AgileEntity createNew(IConnection connection) {
		// The factory builds the task with this default name on the given connection.
		return ObjFactoryBobj31ds.createTaskBobj31Ds("New SAP Business Objects Data Services 3.1 Task", connection);
	}

	public Class<? extends AgileEntity> whichClass() {
		return TaskBobj31Ds.class;
	}

	public AgileEnumeration whichType() {
		return Enms.TASK_BOBJ_31DS;
	}

	@Override
	public String getText() {
		return "SAP Business Objects XI 3.1 Data Services";
	}
}
