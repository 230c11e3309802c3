/*
 * Supplies the UI behaviour for time events: one fixed icon, the type label, a factory call for
 * new instances, and opening the time-event editor. The editor works on a transfer object that the
 * business-logic UI layer builds from the entity. whichClass and whichType report ObjEventTime and
 * EVENT_TIME so callers can match entities to this provider. Node creation and double-click
 * handling are inherited from UiProviderEvent.
 */
package com.zendenia.ui.internal.provider;

import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.enumeration.AgileEnumeration;
import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.event.bo.ObjEventTime;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.util.Util;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class UiProviderEventTime extends UiProviderEvent {

	private static String getImagePath(boolean large) {
		// Both size flags map to one gif path, so the image and the descriptor always use the same
		// file.
		return "icons/obj/evt/evt_tim_unt.gif";
	}

	public UiProviderEventTime() {
		super();
	}

	@Override
	public Image getImage(AgileEntity entity, boolean large) {
		// The entity is not inspected, so every time event shows the same icon.
		return Util.getImageFromPlugin(UiPlugin.getDefault(), getImagePath(large));
	}

	@Override
	public ImageDescriptor getImageDescriptor(boolean large) {
		return Util.getImageDescriptorFromPlugin(UiPlugin.getDefault(), getImagePath(large));
	}

	@Override
	public String getText() {
		return "Time";
	}

	@Override
	public void openEditor(AgileEntity entity, ObjGroup groupParent, ObjAgentCluster clusterParent) throws AgileException {
		// Throws ClassCastException unless the entity is an ObjEventTime. When a group is given,
		// it is set on the event before the transfer object is built from it. clusterParent is
		// not used.
		ObjEventTime o = (ObjEventTime) entity;
		if (groupParent != null) {
			o.setGroup(groupParent);
		}
		// The transfer object is built after the optional setGroup, so the editor receives the
		// event with its new group. The string is the editor id.
		openEditor(UiApp.getBusinessLogicUi().getEventTimeTransferObject(o), "com.zendenia.ui.eventTime");
	}

	@Override
	public AgileEntity createNew(IConnection conn) {
		// Each call creates a separate event with the same default name on the given connection.
		return ObjFactory.createEventTime("New Time Event", conn);
	}

	@Override
	public Class<? extends AgileEntity> whichClass() {
		return ObjEventTime.class;
	}

	@Override
	public AgileEnumeration whichType() {
		return Enms.EVENT_TIME;
	}

}
