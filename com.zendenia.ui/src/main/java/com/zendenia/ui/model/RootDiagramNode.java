/*
 * Top-level Diagram node that holds no entity and reports null as its node class; its children are
 * a fixed pair of diagram nodes, not retrieved data.
 */
package com.zendenia.ui.model;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class RootDiagramNode extends AbstractTreeNode {

	public RootDiagramNode(ITreeNode parent) {
		super(parent);
	}

	@Override
	public Object getNodeObject() {
		return null;
	}

	@Override
	public Class<? extends AgileEntity> getNodeClass() {
		return null;
	}

	@Override
	protected Collection<ITreeNode> createChildren() throws AgileException {
		// Under any parent other than a ConnectionNode or InputTreeNode, both diagram nodes are
		// left out.
		if (!(getParent() instanceof ConnectionNode) && !(getParent() instanceof InputTreeNode)) {
			return NodeUtil.NO_CHILDREN;
		}
		List<ITreeNode> nodes = new ArrayList<>();
		// Each call builds new agent and task diagram nodes, in that order, with this node as
		// their parent.
		nodes.add(new AgentDiagramNode(this));
		nodes.add(new TaskDiagramNode(this));
		return nodes;
	}
	@Override
	public String getName() {
		return "Diagram";
	}

	@Override
	public Image getImage() {
		return Util.getImageFromPlugin(UiPlugin.getDefault(),"icons/obj/dgm/dgm_lv1.gif");
	}
}
