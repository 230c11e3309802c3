/*
 * Supplies the UI behaviour for file events: icons, label, type information, creating a new event
 * and opening its editor. Both image methods share one path helper, so the small and large images
 * always match. openEditor builds a transfer object through the file event business logic and
 * hands it, with an editor id, to the inherited openEditor.
 */
package com.zendenia.event.file.ui.provider;

import com.zendenia.base.core.enumeration.Enms;
import com.zendenia.base.ui.Activator;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.enumeration.AgileEnumeration;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.event.file.bo.ObjEventFile;
import com.zendenia.event.file.ui.AppEventFileUi;
import com.zendenia.ui.internal.provider.UiProviderEvent;
import com.zendenia.ui.util.Util;
import com.zendenia.util.VariableUtil;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class UiProviderEventFile extends UiProviderEvent {
	// The same image is used for both sizes
	private static String getImagePath(final boolean isLarge) {
		return "icons/obj/evn/evt_fle_unt.gif";
	}

	@Override
	public Image getImage(AgileEntity entity, final boolean isLarge) {
		return Util.getImageFromPlugin(Activator.getDefault(), getImagePath(isLarge));
	}

	@Override
	public ImageDescriptor getImageDescriptor(final boolean isLarge) {
		return Util.getImageDescriptorFromPlugin(Activator.getDefault(), getImagePath(isLarge));
	}
	
	@Override
	public String getText() {
		return "File";
	}
	
	@Override
	public void openEditor(final AgileEntity entity, final ObjGroup groupParent, final ObjAgentCluster clusterParent) throws AgileException {
		// Throws ClassCastException unless entity is an ObjEventFile. When a parent group is
		// given, it is set on the event before the transfer object is built from it.
		final ObjEventFile event = (ObjEventFile) entity;
		if (groupParent != null) {
			event.setGroup(groupParent);
		}
		// The transfer object is requested only after the optional group assignment above, so it
		// is built from the event with its parent group already set.
		openEditor(AppEventFileUi.getBusinessLogicEventFileUi().getEventFileTransferObject(event), "com.zendenia.ui.eventFile");
	}
	
	@Override
	public AgileEntity createNew(final IConnection connection) {
		// A new event starts with a fixed placeholder name and the given connection, and its file
		// name is set to whatever VariableUtil.createVariable returns for null, so the editor has
		// a file name object to work with.
		final ObjEventFile returnValue = new ObjEventFile("New File Event", connection);
		
		returnValue.setFileName(VariableUtil.createVariable(null));
		return returnValue;
	}

	@Override
	public Class<? extends AgileEntity> whichClass() {
		return ObjEventFile.class;
	}
	
	@Override
	public AgileEnumeration whichType() {
		return Enms.EVENT_FILE;
	}

}
