/*
 * Links the TaskUD task type to the UI: it supplies the type's icon, tree node, display text and
 * type constant, creates new tasks, and opens the editor for an existing one.
 */
package com.zendenia.taskud.ui.provider;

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
import com.zendenia.taskud.bo.TaskUD;
import com.zendenia.taskud.ui.AppTaskUDUi;
import com.zendenia.taskud.ui.node.TaskUDNode;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.internal.provider.UiProviderTask;
import com.zendenia.ui.internal.transferobj.TaskDefinitionTransferObj;
import com.zendenia.ui.util.Util;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class UiProviderTaskUD  extends UiProviderTask {

	/**
	 * Returns the same path whether or not large is set, so the small and large icons are the same
	 * image.
	 */
	private static String getImagePath(boolean large){
		return "icons/obj/tsk/tsk_ud.png";
	}

	@Override
	public Image getImage(AgileEntity bo, boolean large){
		return Util.getImageFromPlugin(Activator.getDefault(), getImagePath(large));
	}

	@Override
	public ImageDescriptor getImageDescriptor(boolean large) {
		return Util.getImageDescriptorFromPlugin(Activator.getDefault(), getImagePath(large));
	}

	/**
	 * bo must be an ObjTaskDefinition holding a TaskUD, or the cast fails. The TaskUD business
	 * logic builds a transfer object from the task and its parent group, and the editor is then
	 * opened on that transfer object under the TaskUD editor id.
	 */
	@Override
	public void openEditor(final AgileEntity bo, ObjGroup groupParent, ObjAgentCluster clusterParent) throws AgileException{
		@SuppressWarnings("unchecked")
		ObjTaskDefinition<TaskUD> task = (ObjTaskDefinition<TaskUD>) bo;
		
		TaskDefinitionTransferObj<TaskUD> to = AppTaskUDUi.getBusinessLogicTaskUDUi().getTaskUDTransferObject(task, groupParent);
		
		openEditor(to, "com.zendenia.taskud.ui.taskUDEditor");
	}

	/**
	 * Creates the task through ObjFactoryBase on the given connection, with a fixed default name.
	 */
	@Override
	public AgileEntity createNew(IConnection connection) {
		return ObjFactoryBase.createTaskUD("New User Defined Task", connection);
	}

	/**
	 * element must be an ObjTaskDefinition; it is wrapped in a TaskUDNode under parent.
	 */
	@Override
	public ITreeNode getNode(ITreeNode parent, Object element) {
		return new TaskUDNode(parent, (ObjTaskDefinition) element);
	}

	@Override
	public Class<? extends AgileEntity> whichClass() {
		return TaskUD.class;
	}

	@Override
	public AgileEnumeration whichType() {
		return Enms.TASK_USER_DEFINED;
	}

	@Override
	public String getText() {
		return "User Defined";
	}


}
