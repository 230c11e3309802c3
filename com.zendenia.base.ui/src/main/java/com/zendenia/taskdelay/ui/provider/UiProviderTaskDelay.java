/*
 * Registers the delay task type with the UI. It maps the entity class and enumeration value,
 * supplies icons, wraps entities in TaskDelayNode for trees, creates new delay tasks on a
 * connection and opens the delay editor. openEditor first asks the delay business logic for a
 * transfer object and only then opens the editor with it.
 */
package com.zendenia.taskdelay.ui.provider;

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
import com.zendenia.taskdelay.bo.TaskDelay;
import com.zendenia.taskdelay.ui.app.AppTaskDelayUi;
import com.zendenia.taskdelay.ui.internal.transferobj.TaskDelayTransferObj;
import com.zendenia.taskdelay.ui.model.TaskDelayNode;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.internal.provider.UiProviderTask;
import com.zendenia.ui.util.Util;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class UiProviderTaskDelay extends UiProviderTask {

	/**
	 * Get the path of the image
	 * @return string path
	 */
	private static String getImagePath(boolean large) {
		// The large flag is not used, so both sizes get the same icon.
		return "icons/obj/tsk/tsk_delay.png";
	}
	@Override
	public Image getImage(AgileEntity object, boolean large) {
		return Util.getImageFromPlugin(Activator.getDefault(), getImagePath(large));
	}

	@Override
	public ImageDescriptor getImageDescriptor(boolean large) {
		return Util.getImageDescriptorFromPlugin(Activator.getDefault(), getImagePath(large));
	}

	@Override
	public ITreeNode getNode(ITreeNode parent,Object object) {
		// The object must be an ObjTaskDefinition; any other type fails here with
		// ClassCastException.
		return new TaskDelayNode(parent, (ObjTaskDefinition<TaskDelay>) object);
	}

	@Override
	public void openEditor(AgileEntity object, ObjGroup groupFather, ObjAgentCluster clusterFather) throws AgileException {
		ObjTaskDefinition<TaskDelay> task = (ObjTaskDefinition<TaskDelay>) object;
		TaskDelayTransferObj transferObject = null;
		try {
			// On failure the error is shown and no editor is opened.
			transferObject = AppTaskDelayUi.getBusinessLogicTaskDelayUi().getTaskDelayTransferObject(task, groupFather);
		} catch (AgileException e) {
			Util.showErrorWithException("Error: ", "Error in Edit Action", e, true);
			return;
		}
		// Reached only with a loaded transfer object; the string is the editor id the editor is
		// opened under.
		openEditor(transferObject, "com.zendenia.taskdelay.ui.taskDelayEditor");
	}

	@Override
	public AgileEntity createNew(IConnection connection) {
		// New tasks start with the fixed name "New Delay Task" on the given connection.
		return ObjFactoryBase.createTaskDelay("New Delay Task", connection);
	}

	@Override
	public String getText() {
		return "Delay";
	}

	@Override
	public Class<? extends AgileEntity> whichClass() {
		return TaskDelay.class;
	}

	@Override
	public AgileEnumeration whichType() {
		return Enms.TASK_DELAY;
	}
}
