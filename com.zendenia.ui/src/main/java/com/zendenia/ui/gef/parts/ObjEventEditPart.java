/*
 * Diagram node for events. It uses an event figure, with gray, green or red container images and
 * true, false or initialized state icons chosen from the instance status. It adds event-specific
 * connection and deletion policies on top of the base policies and answers action filter tests on
 * the event's type name.
 */
package com.zendenia.ui.gef.parts;

import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.gef.figures.EventFigure;
import com.zendenia.ui.gef.figures.InstantiableFigure;
import com.zendenia.ui.gef.policies.DeleteEditEventComponentEditorPolicy;
import com.zendenia.ui.gef.policies.EventConnectionsPolicy;
import com.zendenia.ui.internal.provider.IUiProvider;
import com.zendenia.ui.util.Util;

import java.beans.PropertyChangeEvent;

import org.eclipse.gef.EditPolicy;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IActionFilter;

public class ObjEventEditPart extends InstantiableEntryEditPart implements IActionFilter {

	@Override
	public Image getDecorationImage() {
		// The decoration is the icon that the UI provider for this event's type supplies, or none
		// when no provider is registered.
		IUiProvider provider = UiPlugin.getUiProviderRegistry()
				.getUiProviderInstanceForTypeId(getModel().getObjType());
		if (provider == null)
			return null;
		return provider.getImage(getModel(), false);
	}



	@Override
	protected void createEditPolicies() {
		super.createEditPolicies();
		// The component policy installed after the base ones replaces the base component role
		// policy.
		installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE, new EventConnectionsPolicy());
		
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new DeleteEditEventComponentEditorPolicy());
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String prop = evt.getPropertyName();
		if (prop.equals("refresh connections")) {
			refreshSourceConnections();
			refreshTargetConnections();			
		}
		super.propertyChange(evt);
	}
	
	
	@Override
	public ObjEvent getModel() {
		return (ObjEvent) super.getModel();
	}


	@Override
	protected InstantiableFigure getInstantiableFigure() {
		return new EventFigure();
	}


	@Override
	public boolean testAttribute(Object target, String name, String value) {
		// Only the attribute name type, in any letter case, is supported: it matches when the
		// event type's name equals the value ignoring case, and every other attribute tests false.
		if (name.equalsIgnoreCase("type")) {
			return getModel().getObjType().getName().equalsIgnoreCase(value);
		}
		return false;
	}


	@Override
	protected Image getStateImage(EnmInstanceStatus status) {
		if (status == null)
			return null;
		
		String path = null;
		// Statuses are matched by key; any status other than the three handled gets no state icon.
		if (EnmInstanceStatus.TRUE.getKey().equals(status.getKey())) {
			path = "icons/gef/events/event_true.png";
		} else if (EnmInstanceStatus.FALSE.getKey().equals(status.getKey())) {
			path = "icons/gef/events/event_false.png";
		} else if (EnmInstanceStatus.INITIALIZED.getKey().equals(status.getKey())) {
			path = "icons/gef/events/event_init.png";
		}
		
		if (path == null)
			return null;
		return Util.getImageFromPlugin(UiPlugin.getDefault(),
				path);
	}

	@Override
	protected Image getStateContainerImage(EnmInstanceStatus status) {
		if (status == null)
			return null;
		
		// Gray is the default, so initialized and any unhandled status show gray, while true shows
		// green and false shows red.
		String path = "icons/gef/events/event_gray.png";
		if (EnmInstanceStatus.TRUE.getKey().equals(status.getKey())) {
			path = "icons/gef/events/event_green.png";
		} else if (EnmInstanceStatus.FALSE.getKey().equals(status.getKey())) {
			path = "icons/gef/events/event_red.png";
		} else if (EnmInstanceStatus.INITIALIZED.getKey().equals(status.getKey())) {
			path = "icons/gef/events/event_gray.png";
		}
		
		return Util.getImageFromPlugin(UiPlugin.getDefault(),
				path);
	}


	@Override
	protected Image getBasicContainerImage() {
		return Util.getImageFromPlugin(UiPlugin.getDefault(),
				"icons/gef/events/event_gray.png");

	}
	
}
