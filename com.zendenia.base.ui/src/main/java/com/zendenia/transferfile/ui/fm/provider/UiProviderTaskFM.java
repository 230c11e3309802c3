/*
 * Plugs file-manipulation tasks into the generic task UI by reporting the entity class and type
 * enumeration it handles, its display label and icons, building tree nodes, creating new tasks
 * with a default name, and opening the editor. To open the editor, it first asks the
 * file-manipulation business logic for a transfer object built from the task and its parent group.
 * It then hands that object to the inherited openEditor under a fixed editor ID.
 */
package com.zendenia.transferfile.ui.fm.provider;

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
import com.zendenia.transferfile.fm.bo.TaskFileManipulation;
import com.zendenia.transferfile.ui.fm.app.FMUiApp;
import com.zendenia.transferfile.ui.fm.internal.transferobj.TaskFMTransferObj;
import com.zendenia.transferfile.ui.fm.model.TaskFMNode;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.internal.provider.UiProviderTask;
import com.zendenia.ui.util.Util;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class UiProviderTaskFM extends UiProviderTask {

	// The same icon is used for both sizes
	private static String getImagePath(boolean large) {
		return "icons/obj/tsk/tsk_fm.png";
	}

	public Image getImage(AgileEntity entity, boolean large) {
		return Util.getImageFromPlugin(Activator.getDefault(),
				getImagePath(large));
	}

	public ImageDescriptor getImageDescriptor(boolean large) {
		return Util.getImageDescriptorFromPlugin(Activator.getDefault(),
				getImagePath(large));
	}

	public ITreeNode getNode(ITreeNode parent, Object object) {
		// Unchecked cast: callers must pass an ObjTaskDefinition of TaskFileManipulation, or a
		// ClassCastException is thrown here.
		return new TaskFMNode(parent, (ObjTaskDefinition<TaskFileManipulation>)object);
	}

	public void openEditor(AgileEntity entity, ObjGroup groupParent,
			ObjAgentCluster clusterParent) throws AgileException {
		ObjTaskDefinition<TaskFileManipulation> task = (ObjTaskDefinition<TaskFileManipulation>) entity;
		TaskFMTransferObj transferObject = null;
		try {
			transferObject = FMUiApp.getBusinessLogicFMUi().getTaskFMTransferObject(task, groupParent);
		} catch (AgileException e) {
			// A failure while building the transfer object is shown to the user, and the method
			// returns without opening an editor, so the AgileException does not reach the caller.
			Util.showErrorWithException("Error: ", "Error in Edit Action", e, true);
			return;
		}
		// Opens the editor registered under this ID with the transfer object that was just built.
		openEditor(transferObject, "com.zendenia.transferfile.ui.fm.fmEditor");
	}

	public AgileEntity createNew(IConnection connection) {
		return ObjFactoryBase.createTaskFileManipulation("New File Manipulation Task", connection);
	}

	public String getText() {
		return "File Manipulation";
	}

	public Class<? extends AgileEntity> whichClass() {
		return TaskFileManipulation.class;
	}

	public AgileEnumeration whichType() {
		return Enms.TASK_FILE_MANIPULATION;
	}
	
}
