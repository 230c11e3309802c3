/*
 * Supplies the UI for agents: icons, an AgentNode for the tree, an AgentEditPart for diagrams, a
 * palette entry and a factory for new agents. A double click goes through openEditor. That method
 * asks the UI business logic for an agent transfer object, passing the cluster parent, and hands
 * it to the base class. The base class wraps it in a BaseObjEditorInput and opens the agent editor
 * on the active page. A failure while loading the transfer object is shown in an error dialog
 * rather than thrown.
 */
package com.zendenia.ui.internal.provider;

import com.zendenia.core.agent.bo.ObjAgent;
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
import com.zendenia.ui.gef.parts.AgentEditPart;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.internal.transferobj.AgentTransferObj;
import com.zendenia.ui.model.AbstractTreeNode;
import com.zendenia.ui.model.AgentNode;
import com.zendenia.ui.util.Util;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class UiProviderAgent extends UiProvider {
	
	/**
	 * Large selects the diagram PNG and small the tree GIF; getImage and getImageDescriptor both
	 * call this, so their two icons stay in step.
	 */
	private static String getImagePath(boolean large) {
		return large ? "icons/gef/agent.png" : "icons/obj/agt/agt_unt.gif";
	}
	
	@Override
	public Image getImage(AgileEntity entity, boolean large) {
		return Util.getImageFromPlugin(UiPlugin.getDefault(), getImagePath(large));
	}
	
	@Override
	public ImageDescriptor getImageDescriptor(boolean large) {
		return Util.getImageDescriptorFromPlugin(UiPlugin.getDefault(), getImagePath(large));
	}	
	
	@Override
	public AbstractTreeNode getNode(ITreeNode parent, Object object) {
		// The cast requires an ObjAgent; any other object raises ClassCastException.
		return new AgentNode(parent, (ObjAgent)object);
	}
	
	@Override
	public EditPart getPart() {
		return new AgentEditPart();
	}

	/**
	 * Handles what happens when a model is double clicked.
	 * Opens the editor for the double clicked entity.
	 * @return true if the double click was consumed by the model, false otherwise.
	 */
	@Override
	public boolean processDoubleClick(AgileEntity entity) throws AgileException {
		// No group or cluster parent is known here, so the transfer object is requested with a
		// null cluster.
		openEditor(entity, null, null);
		return true;
	}
	
	@Override
	public void openEditor(AgileEntity entity, ObjGroup groupParent, ObjAgentCluster clusterParent)
			throws AgileException {

		ObjAgent agent = (ObjAgent) entity;
		AgentTransferObj transferObject = null;
		try {
			transferObject = UiApp.getBusinessLogicUi().getAgentTransferObject(agent, clusterParent);
		} catch (AgileException ex) {
			// The error is reported and swallowed, so no editor opens and the caller returns
			// normally; processDoubleClick still reports the click as consumed.
			Util.showErrorWithException("Error: ", "Error in Edit Action", ex, true);
			return;
		}
		// The base openEditor turns a PartInitException into an AgileException, so only editor
		// start-up failures reach the caller.
		openEditor(transferObject, "com.zendenia.ui.agentEditor");
	}
	
	@Override
	public AgileEntity createNew(IConnection connection) {
		return ObjFactory.createAgent("New Agent", connection);
	}

	@Override
	public Class<? extends AgileEntity> whichClass() {
		return ObjAgent.class;
	}	

	@Override
	public String getText() {
		// The inherited getToolTip formats this into "Agent Creation".
		return "Agent";
	}

	@Override
	public boolean contributesToPalette() {
		return true;
	}
	
	@Override
	public AgileEnumeration whichType() {
		return Enms.AGENT;
	}
}
