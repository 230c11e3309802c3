/*
 * Connects TaskBobjDi tasks to the UI through icons, tree nodes, creation via ObjFactoryBobjDi,
 * and the task editor. Opening the editor loads a transfer object for the task and its group. If
 * that object lists no configurations, the user is offered a new configuration instead, and the
 * task editor is not opened.
 */
package com.zendenia.bobjdi.ui.provider;

import com.zendenia.bobjdi.bo.TaskBobjDi;
import com.zendenia.bobjdi.enumeration.Enms;
import com.zendenia.bobjdi.factory.ObjFactoryBobjDi;
import com.zendenia.bobjdi.ui.ActivatorBobjDiUi;
import com.zendenia.bobjdi.ui.app.AppBobjDiUi;
import com.zendenia.bobjdi.ui.internal.transferobj.TaskBobjDiTransferObj;
import com.zendenia.bobjdi.ui.model.TaskBobjDiNode;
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

public class UiProviderTaskBobjDi extends UiProviderTask {

	/**
	 * large is ignored, so both icon sizes use the same file.
	 */
	private static String getImagePath(boolean large) {
		return "icons/obj/tsk/tsk_bobjDi.png";
	}

	public Image getImage(AgileEntity entity, boolean large) {
		return Util.getImageFromPlugin(ActivatorBobjDiUi.getDefault(),
				getImagePath(large));
	}

	public ImageDescriptor getImageDescriptor(boolean large) {
		return Util.getImageDescriptorFromPlugin(ActivatorBobjDiUi.getDefault(),
				getImagePath(large));
	}

	@SuppressWarnings("unchecked")
	public ITreeNode getNode(ITreeNode parent, Object object) {
		// Unchecked cast: a non-task object raises ClassCastException, and the implementation type
		// is not verified.
		ObjTaskDefinition t =  (ObjTaskDefinition<TaskBobjDi>) object;
		return new TaskBobjDiNode(parent, t);
	}

	@SuppressWarnings("unchecked")
	public void openEditor(AgileEntity entity, ObjGroup groupParent, ObjAgentCluster clusterParent) throws AgileException {
		ObjTaskDefinition<TaskBobjDi> task = (ObjTaskDefinition<TaskBobjDi>) entity;
		TaskBobjDiTransferObj transferObject = null;
		try {
			// groupParent is passed to the load; clusterParent is not used.
			transferObject = AppBobjDiUi.getBusinessLogicBobjDiUi().getTaskBobjDiTransferObject(task, groupParent);
		} catch (AgileException e) {
			Util.showErrorWithException("Error: ", "Error in Edit Action", e, true);
			return;
		}
		// A failed load has already been shown as an error dialog and returned above.
		if (transferObject != null) {
			// With zero configurations the task editor is skipped entirely, and the method returns
			// at the end of this branch whatever the dialog answer.
			if (transferObject.getConfigurations().getAllObjects().size() == 0) {
				Dialog dialog = Util.createConfigurationSuggestionDialog("SAP BusinessObjects Data Integrator R2");
					
				if (dialog.open() == Window.OK) {
					// On OK, the provider registered for CONFIG_BOBJ_DI creates a configuration in
					// the same connection as the task and opens its editor without a group or
					// cluster parent.
					IUiProvider configProvider = UiPlugin.getUiProviderRegistry().getUiProviderInstanceForTypeId(Enms.CONFIG_BOBJ_DI);
					// A missing registration fails here rather than at the createNew call.
					Assert.isNotNull(configProvider);
					IConnection connection = App.getConnectionMgr().getConnection(entity);
					AgileEntity newConfig = configProvider.createNew(connection);
					configProvider.openEditor(newConfig, null, null);
				}
				return;
			}
			openEditor(transferObject, "com.zendenia.bobjDi.ui.taskBobjDiEditor");
		} else {
			// Reached only if the business logic returns null without throwing.
			throw new NullPointerException("transferObject");
		}
	}

	public AgileEntity createNew(IConnection connection) {
		// Sets a default name; the factory decides the rest of the task's initial state.
		return ObjFactoryBobjDi.createTaskBobjDi("New SAP Business Objects DI Task", connection);
	}

	public Class<? extends AgileEntity> whichClass() {
		return TaskBobjDi.class;
	}

	public AgileEnumeration whichType() {
		return Enms.TASK_BOBJ_DI;
	}

	public String getText() {
		return "SAP BusinessObjects Data Integrator R2";
	}

}
