/*
 * Supplies the UI behaviour for groups: tree nodes, a GEF edit part for diagrams, one fixed icon
 * for both sizes, and an editor that opens on double-click. Unlike the event providers, openEditor
 * hands the parent group to the business-logic layer instead of setting it on the entity. A
 * failure to build the transfer object is shown in an error dialog rather than thrown.
 */
package com.zendenia.ui.internal.provider;

import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.enumeration.AgileEnumeration;
import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.gef.parts.GroupEditPart;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.internal.transferobj.GroupTransferObj;
import com.zendenia.ui.model.AbstractTreeNode;
import com.zendenia.ui.model.GroupNode;
import com.zendenia.ui.util.Util;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class UiProviderGroup extends UiProvider {

	public UiProviderGroup() {
		super();
	}

	@Override
	public AbstractTreeNode getNode(ITreeNode parent, Object object) {
		// Throws ClassCastException unless the object is an ObjGroup.
		return new GroupNode(parent, (ObjGroup) object);
	}

	@Override
	public boolean processDoubleClick(AgileEntity entity) throws AgileException {
		// Double-click opens the editor with no parent group or cluster, then returns true to mark
		// the click as handled.
		openEditor(entity, null, null);
		return true;
	}

	@Override
	public String getText() {
		return "Group";
	}

	@Override
	public EditPart getPart() {
		// Each call creates a new edit part; no instance is shared between callers.
		return (new GroupEditPart());
	}

	@Override
	public Image getImage(AgileEntity entity, boolean large) {
		return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/obj/tsk/tsk_grp.gif");
	}

	@Override
	public ImageDescriptor getImageDescriptor(boolean large) {
		return Util.getImageDescriptorFromPlugin(UiPlugin.getDefault(), "icons/obj/tsk/tsk_grp.gif");
	}

	@Override
	public void openEditor(AgileEntity entity, ObjGroup groupParent, ObjAgentCluster clusterParent) throws AgileException {
		GroupTransferObj model = null;
		ObjGroup group = (ObjGroup) entity;
		try {
			// The parent group is passed through as given and is null when the editor is opened by
			// double-click.
			model = UiApp.getBusinessLogicUi().getGroupTransferObject(group, groupParent);
		} catch (AgileException e) {
			// The error is shown to the user and the method returns without opening an editor, so
			// a failure here does not reach the caller.
			Util.showErrorWithException("Error: ", "Error in Edit Action", e, true);
			return;
		}
		openEditor(model, "com.zendenia.ui.group");
	}

	@Override
	public AgileEntity createNew(IConnection conn) {
		// Each call creates a separate group on the given connection with the same default name.
		return ObjFactory.createGroup("New Group", conn);
	}

	@Override
	public Class<? extends AgileEntity> whichClass() {
		return ObjGroup.class;
	}

	@Override
	public AgileEnumeration whichType() {
		return Enms.GROUP;
	}

}
