/*
 * Supplies the UI behaviour for event variable entities: icon, label, creating a new entity and
 * opening its editor. A double click opens the editor with no parent group or cluster. openEditor
 * builds an EventTransferObj through the event variable business logic and hands it, with the
 * editor id, to the inherited openEditor. whichClass and whichType tie this provider to
 * ObjEventVariable and the EVENT_VARIABLE enumeration.
 */
package com.zendenia.event.variable.ui.provider;

import com.zendenia.base.core.enumeration.Enms;
import com.zendenia.base.ui.Activator;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.enumeration.AgileEnumeration;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.event.variable.bo.ObjEventVariable;
import com.zendenia.event.variable.ui.AppEventVariableUi;
import com.zendenia.ui.internal.provider.UiProviderEvent;
import com.zendenia.ui.internal.transferobj.EventTransferObj;
import com.zendenia.ui.util.Util;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class UiProviderEventVariable extends UiProviderEvent
{
	private static String getImagePath(boolean large)
	{
		return "icons/obj/evn/evt_var_unt.png";
	}
	
	public Image getImage(AgileEntity entity, boolean large)
	{
		return Util.getImageFromPlugin(Activator.getDefault() , getImagePath(large));
	}

	public ImageDescriptor getImageDescriptor(boolean large)
	{
		return Util.getImageDescriptorFromPlugin(Activator.getDefault() , getImagePath(large));
	}

	public String getText()
	{
		return "Variable";
	}
	
	@Override
	public boolean processDoubleClick(AgileEntity entity)
			throws AgileException
	{
		openEditor(entity, null, null);
		// Returning true reports the double click as handled.
		return true;
	}
	
	public void openEditor(AgileEntity entity, ObjGroup groupParent, ObjAgentCluster clusterParent)
			throws AgileException
	{
		// The cast throws ClassCastException if the entity is not an ObjEventVariable, so callers
		// must pass only event variables.
		ObjEventVariable event = (ObjEventVariable) entity;

		// Runs before the transfer object is built, so the editor opens with the given parent
		// group; a double click passes none and keeps the event's own.
		if (groupParent != null)
		{
			event.setGroup(groupParent);
		}

		EventTransferObj<ObjEventVariable> transferObject = AppEventVariableUi.getBusinessLogicEventVariableUi().getEventVariableTransferObject(event);

		openEditor(transferObject, "com.zendenia.event.variable.ui.eventVariableEditor");
	}	
	
	@Override
	public AgileEntity createNew(IConnection connection)
	{
		// Each call makes a fresh event variable named "New Event Variable" bound to the given
		// connection.
		return new ObjEventVariable("New Event Variable", connection);
	}
	
	public Class<? extends AgileEntity> whichClass()
	{
		return ObjEventVariable.class;
	}

	public AgileEnumeration whichType()
	{
		return Enms.EVENT_VARIABLE;
	}
	
}
