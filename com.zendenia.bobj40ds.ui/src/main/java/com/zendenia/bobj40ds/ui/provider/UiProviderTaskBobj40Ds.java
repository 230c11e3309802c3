/*
 * Supplies the UI for Data Services 4.x tasks: icons, tree nodes, new-task creation, class and
 * type identity, and editor opening. openEditor loads a transfer object for the task within its
 * group. It then either opens the task editor or, when no configuration exists yet, offers to
 * create one and opens the configuration provider's editor instead. The task and configuration
 * providers are linked through the registry lookup by type id. whichClass and whichType bind this
 * provider to TaskBobj40Ds and Enms.TASK_BOBJ_40DS.
 */
package com.zendenia.bobj40ds.ui.provider;

import com.zendenia.bobj40ds.bo.TaskBobj40Ds;
import com.zendenia.bobj40ds.enumeration.Enms;
import com.zendenia.bobj40ds.factory.ObjFactoryBobj40ds;
import com.zendenia.bobj40ds.ui.ActivatorBobj40DsUi;
import com.zendenia.bobj40ds.ui.app.AppBobj40DsUi;
import com.zendenia.bobj40ds.ui.internal.transferobj.TaskBobj40DsTransferObj;
import com.zendenia.bobj40ds.ui.model.TaskBobj40DsNode;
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
import org.eclipse.jface.window.Window;
import org.eclipse.swt.graphics.Image;

public class UiProviderTaskBobj40Ds extends UiProviderTask {
	/**
	 * The large flag is ignored, so small and large requests get the same icon path.
	 */
	private static String getImagePath(boolean large) {
		return "icons/obj/tsk/tsk_bobj40Ds.png";
	}
	
	public Image getImage(AgileEntity entity, boolean large) {
		return Util.getImageFromPlugin(ActivatorBobj40DsUi.getDefault(), getImagePath(large));
	}
	
	public ImageDescriptor getImageDescriptor(boolean large) {
		return Util.getImageDescriptorFromPlugin(ActivatorBobj40DsUi.getDefault(), getImagePath(large));
	}
	
	public ITreeNode getNode(ITreeNode parent, Object object) {
		// The cast is unchecked, so callers must pass an ObjTaskDefinition or a ClassCastException
		// follows.
		return new TaskBobj40DsNode(parent, (ObjTaskDefinition<TaskBobj40Ds>)object);
	}
	
	public void openEditor(AgileEntity entity, ObjGroup groupParent, ObjAgentCluster clusterParent) throws AgileException {
		ObjTaskDefinition<TaskBobj40Ds> task = (ObjTaskDefinition<TaskBobj40Ds>)entity;
		
		TaskBobj40DsTransferObj transferObject = null;
        
		try {
			transferObject = AppBobj40DsUi.getBusinessLogicBobj40DsUi().getTaskBobj40DsTransferObject(task, groupParent);
		} catch (AgileException e) {
			Util.showErrorWithException("Error: " , "Error in Edit Action", e, true);
			return;
		} 
		// A failed load returns above after the error dialog; a load that returns null
		// without an exception ends in the exception below.
		if (transferObject != null) {
			// With an empty configuration list the task editor never opens: the method returns
			// whether the user accepts or declines the suggestion.
			if(transferObject.getConfigurations().getAllObjects().size() == 0){
				// No configuration exists yet: offer to create one first
				Dialog dialog = Util.createConfigurationSuggestionDialog("SAP Business Objects Data Services 4.x");
				
				if (dialog.open() == Window.OK){
					// The configuration provider is found through the registry by the
					// configuration type id rather than built here.
					IUiProvider configProvider = UiPlugin.getUiProviderRegistry().getUiProviderInstanceForTypeId(Enms.CONFIG_BOBJ_40DS);
					Assert.isNotNull(configProvider);
					
					// The new configuration is created on the same connection as the task being
					// edited.
					IConnection connection = App.getConnectionMgr().getConnection(entity);
					
					AgileEntity newConfig = configProvider.createNew(connection);
					
					configProvider.openEditor(newConfig, null,  null);
				}
				return;
			}
			else
				openEditor(transferObject, "com.zendenia.bobj40Ds.ui.taskBobj40DsEditor");
		} else {
			throw new NullPointerException("transferObject");
		}
	}
	
	public AgileEntity createNew(IConnection connection) {
		// Every new task gets the same default name; the factory is handed the caller's
		// connection.
		return ObjFactoryBobj40ds.createTaskBobj40Ds("New SAP Business Objects Data Services 4.x Task", connection);
	}
	
	public String getText() {
		return "SAP Business Objects Data Services 4.x";
	}

	public Class<? extends AgileEntity> whichClass() {
		return TaskBobj40Ds.class;
	}

	@Override
	public AgileEnumeration whichType() {
		// This is the same value that both property testers compare against in their isDSObject
		// test.
		return Enms.TASK_BOBJ_40DS;
	}
}
