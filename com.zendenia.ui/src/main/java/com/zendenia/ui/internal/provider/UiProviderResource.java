/*
 * Supplies the UI behaviour for resources: a fixed icon, ResourceNode tree entries, and a resource
 * editor opened on double-click through a transfer object from the business-logic UI layer.
 * Failures to build that transfer object are reported in an error dialog instead of being thrown.
 * whichClass and whichType report ObjResource and RESOURCE so callers can match entities to this
 * provider.
 */
package com.zendenia.ui.internal.provider;

import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.enumeration.AgileEnumeration;
import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.resource.bo.ObjResource;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.internal.transferobj.ResourceTransferObj;
import com.zendenia.ui.model.AbstractTreeNode;
import com.zendenia.ui.model.ResourceNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class UiProviderResource extends UiProvider {

	public UiProviderResource() {
		super();
	}

	@Override
	public Image getImage(AgileEntity entity, boolean large) {
		// The entity and size flag are not used, so every resource shows the same gif.
		return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/obj/resource/resource.gif");
	}

	@Override
	public AbstractTreeNode getNode(ITreeNode parent, Object object) {
		// Throws ClassCastException unless the object is an ObjResource.
		return new ResourceNode(parent, (ObjResource) object);
	}

	@Override
	public boolean processDoubleClick(AgileEntity entity) throws AgileException {
		// Opens with no parent group or cluster and returns true to mark the double-click as
		// handled.
		openEditor(entity, null, null);
		return true;
	}

	@Override
	public void openEditor(AgileEntity entity, ObjGroup groupParent, ObjAgentCluster clusterParent)
			throws AgileException {
		ResourceTransferObj model = null;
		ObjResource resource = (ObjResource) entity;
		try {
			// Neither parent argument is passed on, so the transfer object depends only on the
			// resource.
			model = UiApp.getBusinessLogicUi().getResourceTransferObject(resource);
		} catch (AgileException e) {
			// On failure the user sees the error and no editor opens; the exception does not reach
			// the caller.
			Util.showErrorWithException("Error: ", "Error in Edit Action", e, true);
			return;
		}
		openEditor(model, "com.zendenia.ui.resourceEditor");
	}

	@Override
	public AgileEntity createNew(IConnection conn) {
		// The default name and the caller's connection go unchanged to the factory.
		return ObjFactory.createResource("New Resource", conn);
	}

	@Override
	public Class<? extends AgileEntity> whichClass() {
		return ObjResource.class;
	}

	@Override
	public AgileEnumeration whichType() {
		return Enms.RESOURCE;
	}

}
