/*
 * Supplies the UI behaviour for OS tasks: the icon, the tree node that shows a task definition,
 * the editor opened on it, a new default entity, and the label, class and enumeration that
 * identify the type. To open an editor, it first asks the OS-task business logic for a transfer
 * object built from the task and its parent group. It then opens the editor registered under the
 * TaskOS editor id on that object.
 */
package com.zendenia.taskos.ui.provider;

import com.zendenia.base.core.enumeration.Enms;
import com.zendenia.base.core.factory.ObjFactoryBase;
import com.zendenia.base.ui.Activator;
import com.zendenia.base.ui.app.AppBase;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.enumeration.AgileEnumeration;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.taskos.core.bo.TaskOS;
import com.zendenia.taskos.ui.internal.transferobj.TaskOSTransferObj;
import com.zendenia.taskos.ui.model.TaskOSNode;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.internal.provider.UiProviderTask;
import com.zendenia.ui.util.Util;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class UiProviderTaskOS extends UiProviderTask {

	// the same image is used for both sizes
	private static String getImagePath(boolean large) {
		return "icons/obj/tsk/exe_os.gif";
	}

	@Override
	public Image getImage(AgileEntity entity, boolean large) {
		// The entity is never consulted, so every OS task shows the same icon.
		return Util.getImageFromPlugin(Activator.getDefault(), getImagePath(large));
	}

	@Override
	public ImageDescriptor getImageDescriptor(boolean large) {
		return Util.getImageDescriptorFromPlugin(Activator.getDefault(), getImagePath(large));
	}

	@Override
	public ITreeNode getNode(ITreeNode parent, Object object) {
		// The object must be an ObjTaskDefinition, or the cast throws ClassCastException.
		return new TaskOSNode(parent, (ObjTaskDefinition) object);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void openEditor(AgileEntity entity, ObjGroup groupParent, ObjAgentCluster clusterParent) throws AgileException {
		ObjTaskDefinition<TaskOS> task = (ObjTaskDefinition<TaskOS>) entity;
		TaskOSTransferObj transferObject = null;
		try {
			transferObject = AppBase.getBusinessLogicTaskOSUi().getTaskOSTransferObject(task, groupParent);
		} catch (AgileException e) {
			// On a lookup failure the error is shown to the user and no editor opens; the
			// exception is not rethrown even though the method declares AgileException.
			Util.showErrorWithException("Error: ", "Error in Edit Action", e, true);
			return;
		}

		openEditor(transferObject, "com.zendenia.taskos.ui.editor.TaskOSEditor");
	}

	@Override
	public AgileEntity createNew(IConnection connection) {
		// Each new entity starts with a fixed name and is bound to the given connection.
		return ObjFactoryBase.createTaskOs("New OS Task", connection);
	}

	@Override
	public String getText() {
		return "OS";
	}

	@Override
	public Class<? extends AgileEntity> whichClass() {
		return TaskOS.class;
	}

	@Override
	public AgileEnumeration whichType() {
		return Enms.TASK_OS;
	}

}
