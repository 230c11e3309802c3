/*
 * Supplies the UI for agent clusters: one icon, a ClusterNode for the tree, a ClusterEditPart for
 * diagrams, a palette entry and a factory for new clusters. A double click goes through
 * openEditor. That method fetches a cluster transfer object from the UI business logic and passes
 * it to the base class, which opens the cluster editor on the active page. Load failures are shown
 * in an error dialog and the method returns without opening anything.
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
import com.zendenia.ui.gef.parts.ClusterEditPart;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.internal.transferobj.AgentClusterTransferObj;
import com.zendenia.ui.model.AbstractTreeNode;
import com.zendenia.ui.model.ClusterNode;
import com.zendenia.ui.util.Util;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class UiProviderCluster extends UiProvider {

	@Override
	public Image getImage(AgileEntity entity, boolean large) {
		// The large flag is ignored: both sizes use the same GIF, as the descriptor below does.
		return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/obj/agt/agt_ctr.gif");
	}
	
	@Override
	public ImageDescriptor getImageDescriptor(boolean large) {
		return Util.getImageDescriptorFromPlugin(UiPlugin.getDefault(), "icons/obj/agt/agt_ctr.gif");
	}		
	
	@Override
	public AbstractTreeNode getNode(ITreeNode parent, Object object) {
		// The cast requires an ObjAgentCluster; any other object raises ClassCastException.
		return new ClusterNode(parent, (ObjAgentCluster)object);
	}
	
	@Override
	public EditPart getPart() {
		return new ClusterEditPart();
	}

	/**
	 * Handles what happens when a model is double clicked.
	 * Opens the editor for the double clicked entity.
	 * @return true if the double click was consumed by the model, false otherwise.
	 */
	@Override
	public boolean processDoubleClick(AgileEntity entity) throws AgileException {
		// Neither parent applies to a cluster, so both are null.
		openEditor(entity, null, null);
		return true;
	}
	
	@Override
	public void openEditor(AgileEntity entity, ObjGroup groupParent, ObjAgentCluster clusterParent)
			throws AgileException {

		ObjAgentCluster cluster = (ObjAgentCluster) entity;
		AgentClusterTransferObj transferObject = null;
		try {
			// Only the cluster itself is passed here; groupParent and clusterParent are not used
			// by this method.
			transferObject = UiApp.getBusinessLogicUi()
					.getAgentClusterTransferObject(cluster);
		} catch (AgileException ex) {
			// The error is shown to the user and the method returns, so the caller sees no
			// exception and processDoubleClick still returns true.
			Util.showErrorWithException("Error: ", "Error in Edit Action", ex,
					true);
			return;
		}
		// A PartInitException raised while the editor starts comes back from the base method as
		// AgileException.
		openEditor(transferObject, "com.zendenia.ui.agentCluster");
	}
	
	@Override
	public AgileEntity createNew(IConnection connection) {
		return ObjFactory.createCluster("New Cluster", connection);
	}

	@Override
	public Class<? extends AgileEntity> whichClass() {
		return ObjAgentCluster.class;
	}
	
	@Override
	public String getText() {
		// The inherited getToolTip formats this into "Cluster Creation".
		return "Cluster";
	}
	
	@Override
	public boolean contributesToPalette() {
		return true;
	}
	
	@Override
	public AgileEnumeration whichType() {
		return Enms.CLUSTER;
	}
}
