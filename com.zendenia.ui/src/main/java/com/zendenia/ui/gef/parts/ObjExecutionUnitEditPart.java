/*
 * Graphical edit part for an execution unit in a GEF diagram. It installs connection and delete
 * policies on top of the inherited ones, and supplies the figure and images that the base class
 * draws. The decoration image comes from the UI provider registered for the model's type id. The
 * container image is chosen by comparing the instance status key against each known status and
 * mapping it to a colored task icon. A "refresh connections" property event rebuilds both
 * connection lists before the base class handles the event as usual.
 */
package com.zendenia.ui.gef.parts;

import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.gef.figures.InstantiableFigure;
import com.zendenia.ui.gef.figures.TaskFigure;
import com.zendenia.ui.gef.policies.DeleteEditTaskComponentEditorPolicy;
import com.zendenia.ui.gef.policies.ExecutionUnitConnectionsPolicy;
import com.zendenia.ui.internal.provider.IUiProvider;
import com.zendenia.ui.util.Util;

import java.beans.PropertyChangeEvent;

import org.eclipse.gef.EditPolicy;
import org.eclipse.swt.graphics.Image;

public class ObjExecutionUnitEditPart extends InstantiableEntryEditPart {

	public ObjExecutionUnit getModel() {
		return (ObjExecutionUnit)super.getModel();
	}
	
	protected void createEditPolicies() {
		// The inherited setup runs first so that the two roles installed below take effect over
		// any policy the base class put on the same roles.
		super.createEditPolicies();
        installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE, new ExecutionUnitConnectionsPolicy());
        installEditPolicy(EditPolicy.COMPONENT_ROLE, new DeleteEditTaskComponentEditorPolicy());
	}

	@Override
	public Image getDecorationImage() {
		IUiProvider provider = null;
		// When no provider is registered for the model's type id, the part shows no decoration;
		// otherwise the provider draws the image for this model.
		provider = UiPlugin.getUiProviderRegistry().getUiProviderInstanceForTypeId(getModel().getObjType());
		if (provider == null) {
			return null;
		} else {
			return provider.getImage(getModel(), false);
		}			
	}
    
	@Override
    public void propertyChange(PropertyChangeEvent evt) {
		String prop = evt.getPropertyName();
        // This handles the event in addition to the base class, not instead of it: the event still
        // reaches super.propertyChange after the source and target connection lists are rebuilt.
        if (prop.equals("refresh connections")) {
        	refreshSourceConnections();
        	refreshTargetConnections();
        }
        super.propertyChange(evt);
    }

	@Override
	protected InstantiableFigure getInstantiableFigure() {
		return new TaskFigure();
	}
	
	@Override
	protected Image getStateImage(EnmInstanceStatus status) {
		return Util.getStatusImage(status);
	}

	@Override
	protected Image getStateContainerImage(EnmInstanceStatus status) {
		// A null status gives no container image at all, whereas a status that matches no branch
		// falls back to the gray icon.
		if (status == null) {
			return null;
		}
		
		// Gray is the default for any key that matches none of the branches below. Keys are
		// compared rather than the enum values: SUCCESS maps to green; FAILURE, ABORTED and
		// CANCELLED to red; DISPATCHED, READY and WAITING to orange; RUNNING to blue.
		String path = "icons/gef/tasks/task_gray.png";

		if (EnmInstanceStatus.SUCCESS.getKey().equals(status.getKey())) {
			path = "icons/gef/tasks/task_green.png";
		} else if (EnmInstanceStatus.FAILURE.getKey().equals(status.getKey())) {
			path = "icons/gef/tasks/task_red.png";
		} else if (EnmInstanceStatus.INITIALIZED.getKey().equals(status.getKey())) {
			path = "icons/gef/tasks/task_gray.png";
		} else if (EnmInstanceStatus.ABORTED.getKey().equals(status.getKey())) {
			path = "icons/gef/tasks/task_red.png";
		} else if (EnmInstanceStatus.BYPASSED.getKey().equals(status.getKey())) {
			path = "icons/gef/tasks/task_gray.png";
		} else if (EnmInstanceStatus.CANCELLED.getKey().equals(status.getKey())) {
			path = "icons/gef/tasks/task_red.png";
		} else if (EnmInstanceStatus.DISPATCHED.getKey().equals(status.getKey())){
			path = "icons/gef/tasks/task_orange.png";
		} else if (EnmInstanceStatus.READY.getKey().equals(status.getKey())) {
			path = "icons/gef/tasks/task_orange.png";
		} else if (EnmInstanceStatus.RUNNING.getKey().equals(status.getKey())) {
			path = "icons/gef/tasks/task_blue.png";
		} else if (EnmInstanceStatus.WAITING.getKey().equals(status.getKey())) {
			path = "icons/gef/tasks/task_orange.png";
		}

		// The chosen path is resolved relative to the UI plugin's bundle.
		return Util.getImageFromPlugin(UiPlugin.getDefault(), path);

	}

	@Override
	protected Image getBasicContainerImage() {
		// This is the same gray icon the status mapping uses as its fallback.
		return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/gef/tasks/task_gray.png");
	}

}
