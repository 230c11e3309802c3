/*
 * UI provider for task triggers that supplies icons, tree nodes, a default new entity, a label and
 * a type, and opens the editor. Opening loads a transfer object through the trigger business
 * logic. When no external events exist, it offers to create one instead of opening the trigger
 * editor.
 */
package com.zendenia.tasktrigger.ui.provider;

import com.zendenia.base.core.factory.ObjFactoryBase;
import com.zendenia.base.ui.Activator;
import com.zendenia.core.App;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.enumeration.AgileEnumeration;
import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.tasktrigger.bo.TaskTrigger;
import com.zendenia.tasktrigger.ui.app.AppTaskTriggerUi;
import com.zendenia.tasktrigger.ui.internal.transferobj.TaskTriggerTransferObj;
import com.zendenia.tasktrigger.ui.model.TaskTriggerNode;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.internal.provider.IUiProvider;
import com.zendenia.ui.internal.provider.UiProviderTask;
import com.zendenia.ui.util.Util;
import com.zendenia.util.Assert;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class UiProviderTaskTrigger extends UiProviderTask {

	/**
	 * The large flag is not consulted, so both sizes use the same icon.
	 */
	private static String getImagePath(boolean large){
		return "icons/obj/tsk/tsk_trigger.png";
	}
	
	@Override
	public Image getImage(AgileEntity entity, boolean large) {
		return Util.getImageFromPlugin(Activator.getDefault(), getImagePath(large));
	}

	@Override
	public ImageDescriptor getImageDescriptor(boolean large) {
		return Util.getImageDescriptorFromPlugin(Activator.getDefault(), getImagePath(large));
	}

	@Override
	public ITreeNode getNode(ITreeNode parent, Object object) {
		return new TaskTriggerNode(parent, (ObjTaskDefinition) object);
	}

	@Override
	public void openEditor(AgileEntity entity, ObjGroup groupParent, ObjAgentCluster clusterParent) throws AgileException {
		
		ObjTaskDefinition<TaskTrigger> task = (ObjTaskDefinition) entity;

		TaskTriggerTransferObj transferObject = null;
		
		try {
			
			// If loading fails, an error dialog is shown and the method returns without opening
			// anything.
			transferObject = AppTaskTriggerUi.getBusinessLogicTaskTriggerUi().getTaskTriggerTransferObject(task, groupParent);
			
		} catch (AgileException e) {
			Util.showErrorWithException("Error: ", "Error in Edit Action", e, true);
			return;
		}
		
		if (transferObject != null){

			// A trigger needs at least one external event to pick from, so with an empty set the
			// trigger editor is not opened.
			if (transferObject.getPossibleEvents().getAllObjects().size() == 0){
				
				MessageDialog md = new MessageDialog(Display.getCurrent().getActiveShell(), "Create external event ?", null, "To create a task trigger you need an external event.\n Would you like to create it now?", MessageDialog.QUESTION, new String[] {"Yes", "No"}, 0 );
				int ret = md.open();
				
				// Button index 0 is Yes, which is also the default button; any other return value
				// creates nothing.
				if (ret == 0){
					IUiProvider eventProvider = UiPlugin.getUiProviderRegistry().getUiProviderInstanceForTypeId(Enms.EVENT_EXTERNAL);
					Assert.isNotNull(eventProvider);
					
					// The new external event is created on the trigger's own connection and opened
					// with no group or cluster parent.
					IConnection connection = App.getConnectionMgr().getConnection(entity);
					AgileEntity newConfig = eventProvider.createNew(connection);
					eventProvider.openEditor(newConfig, null, null);
				}
				
				// Returns in both cases, so the trigger editor is not opened on this path.
				return;
				
			}

			// Opens the editor registered under this id with the loaded transfer object.
			openEditor(transferObject, "com.zendenia.tasktrigger.ui.taskTriggerEditor");

		}else{
			throw new NullPointerException("transferObject");
		}

	}

	@Override
	public AgileEntity createNew(IConnection connection) {
		// New triggers get a fixed default name and are bound to the given connection.
		return ObjFactoryBase.createTaskTrigger("New Trigger Task", connection);
	}

	@Override
	public String getText() {
		return "Trigger";
	}

	@Override
	public Class<? extends AgileEntity> whichClass() {
		return TaskTrigger.class;
	}

	@Override
	public AgileEnumeration whichType() {
		return com.zendenia.base.core.enumeration.Enms.TASK_TRIGGER;
	}

}
