/*
 * Top-level Agent category that holds no entity, reports AbstractAgent as its node class and lists
 * agent roots taken from the data retriever.
 */
package com.zendenia.ui.model;

import com.zendenia.core.agent.bo.AbstractAgent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.util.Util;

import java.util.Collection;

import org.eclipse.swt.graphics.Image;

public class RootAgentNode extends AbstractTreeNode {

	public RootAgentNode(ITreeNode parent) {
		super(parent);
	}

	@Override
	public Object getNodeObject() {
		return null;
	}

	@Override
	public Class<? extends AgileEntity> getNodeClass() {
		return AbstractAgent.class;
	}

	@Override
	protected Collection<ITreeNode> createChildren() throws AgileException {
		// Children load only under a ConnectionNode or InputTreeNode parent; anywhere else the
		// retriever is not called and the shared NO_CHILDREN list is returned.
		if (!(getParent() instanceof ConnectionNode) && !(getParent() instanceof InputTreeNode)) {
			return NodeUtil.NO_CHILDREN;
		}
		return getRetriever().getAgentRoots(this);
	}

	@Override
	public String getName() {
		return "Agent";
	}
	@Override
	public Image getImage() {
		return Util.getImageFromPlugin(UiPlugin.getDefault(),"icons/obj/agt/agt.gif");
	}
}
