/*
 * Supplies the UI behaviour for logic events, which carry an operand of type EnmEventLogicType.
 * The image for a specific entity is chosen from that operand, while the palette descriptor uses
 * one fixed icon. New events start with the AND operand. Opening goes through a transfer object
 * built by the business-logic UI layer and the logic-event editor.
 */
package com.zendenia.ui.internal.provider;

import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.base.bo.EntityVisitor;
import com.zendenia.core.enumeration.AgileEnumeration;
import com.zendenia.core.enumeration.EnmEventLogicType;
import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.event.bo.ObjEventLogic;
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

public class UiProviderEventLogic extends UiProviderEvent {

	public UiProviderEventLogic() {
		super();
	}

	@Override
	public Image getImage(AgileEntity entity, boolean large) {
		EntityVisitor v = null;
		// If no visitor can be built for the entity, the method returns a null image.
		try {
			v = new EntityVisitor(entity);
		} catch (AgileException e) {
			return null;
		}
		// AND and OR each map to their own icon; any other operand, including null, falls through
		// to the NOT icon. For example, a LOGICAL_OR event fails the first test, matches the
		// second and gets evt_lgc_or.png.
		if (EnmEventLogicType.LOGICAL_AND.equals(v.getEventLogic().getOperand()))
			return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/obj/evt/evt_lgc_and.png");
		else if (EnmEventLogicType.LOGICAL_OR.equals(v.getEventLogic().getOperand()))
			return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/obj/evt/evt_lgc_or.png");
		else
			return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/obj/evt/evt_lgc_not.png");
	}

	@Override
	public ImageDescriptor getImageDescriptor(boolean large) {
		// This ignores any operand and uses a separate generic icon, which is a gif while the
		// per-entity icons are png.
		return Util.getImageDescriptorFromPlugin(UiPlugin.getDefault(), "icons/obj/evt/evt_lgc_unt.gif");
	}

	@Override
	public String getText() {
		return "Logic";
	}

	@Override
	public void openEditor(AgileEntity entity, ObjGroup groupParent, ObjAgentCluster clusterParent) throws AgileException {
		// When a group is given, it is set on the event before the transfer object is built from
		// it. clusterParent is not used.
		ObjEventLogic o = (ObjEventLogic) entity;
		if (groupParent != null) {
			o.setGroup(groupParent);
		}
		// The transfer object is built after setGroup, so the editor sees the group just assigned.
		// The string is the id of the editor to open.
		openEditor(UiApp.getBusinessLogicUi().getEventLogicTransferObject(o), "com.zendenia.ui.eventLogic");

	}

	@Override
	public AgileEntity createNew(IConnection conn) {
		// New logic events start with LOGICAL_AND, so their first per-entity icon is the AND icon.
		return ObjFactory.createEventLogic("New Logic Event ", EnmEventLogicType.LOGICAL_AND, conn);
	}

	@Override
	public Class<? extends AgileEntity> whichClass() {
		return ObjEventLogic.class;
	}

	@Override
	public AgileEnumeration whichType() {
		return Enms.EVENT_LOGIC;
	}
}
