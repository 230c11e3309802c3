/*
 * Connects SSIS tasks to the generic task UI. It supplies the icon, display text, entity class and
 * type enumeration the framework uses to recognise these tasks, creates new tasks, and builds tree
 * nodes. Opening an editor first converts the entity into a transfer object through the SSIS UI
 * business logic, then passes it with an editor ID to the inherited editor-opening method.
 */
package com.zendenia.ssis.ui.provider;

import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.enumeration.AgileEnumeration;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ssis.bo.TaskSSIS;
import com.zendenia.ssis.enumeration.Enms;
import com.zendenia.ssis.factory.ObjFactoryTaskSSIS;
import com.zendenia.ssis.ui.Activator;
import com.zendenia.ssis.ui.app.AppSSISUi;
import com.zendenia.ssis.ui.internal.transferobj.TaskSSISTransferObj;
import com.zendenia.ssis.ui.node.TaskSSISNode;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.internal.provider.UiProviderTask;
import com.zendenia.ui.model.AbstractTreeNode;
import com.zendenia.ui.util.Util;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class UiProviderTaskSSIS extends UiProviderTask{

	/**
	 * Both sizes map to the same icon path, so the large flag changes nothing.
	 */
	private static String getImagePath(boolean large){
		return "icons/tsk_ssis_unt.png";
	}
	
	@Override
	public Image getImage(AgileEntity entity, boolean large) {
		return Util.getImageFromPlugin(Activator.getDefault(), getImagePath(large));
	}
	
	@Override
	public ImageDescriptor getImageDescriptor(boolean large) {
		return Util.getImageDescriptorFromPlugin(Activator.getDefault(), getImagePath(large));
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void openEditor(AgileEntity entity, ObjGroup groupParent, ObjAgentCluster clusterParent) throws AgileException {
		// The generic part of this cast is unchecked, but an entity that is not a task definition
		// still fails here with ClassCastException.
		ObjTaskDefinition<TaskSSIS> task = (ObjTaskDefinition<TaskSSIS>) entity;
		TaskSSISTransferObj transferObject = AppSSISUi.getBusinessLogicSSISUi().getTaskSSISTransferObject(task, groupParent);
		openEditor(transferObject, "com.zendenia.ssis.ui.taskSSISEditor");		
	}
	
	@Override
	public AgileEntity createNew(IConnection connection) {	
		// The new task starts with a fixed default name and is bound to the given connection.
		return ObjFactoryTaskSSIS.createTaskSSIS("New SSIS Task", connection);
	}

	@Override
	public AbstractTreeNode getNode(ITreeNode parent, Object object) {
		return new TaskSSISNode(parent, (ObjTaskDefinition)object);
	}

	@Override
	public Class<? extends AgileEntity> whichClass() {
		return TaskSSIS.class;
	}

	@Override
	public AgileEnumeration whichType() {
		return Enms.TASK_SSIS;
	}

	@Override
	public String getText(){
		return "Microsoft SSIS";
	}

}
