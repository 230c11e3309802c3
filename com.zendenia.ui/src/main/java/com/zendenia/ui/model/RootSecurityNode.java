/*
 * Top-level Security node that holds no entity and splits into fixed user and role grouping nodes.
 * It reports Role as its node class, the same as its RoleTypeNode child.
 */
package com.zendenia.ui.model;

import com.zendenia.core.base.bo.Role;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class RootSecurityNode extends AbstractTreeNode {

	public RootSecurityNode(ITreeNode parent) {
		super(parent);
	}

	@Override
	public Object getNodeObject() {
		return null;
	}

	@Override
	public Class<? extends AgileEntity> getNodeClass() {
		return Role.class;
	}

	@Override
	protected Collection<ITreeNode> createChildren() throws AgileException {
		// Outside a ConnectionNode or InputTreeNode parent, neither grouping node is created.
		if (!(getParent() instanceof ConnectionNode) && !(getParent() instanceof InputTreeNode)) {
			return NodeUtil.NO_CHILDREN;
		}
		List<ITreeNode> nodes = new ArrayList<>();
		// The users group comes before the roles group, and each call builds both anew with this
		// node as their parent.
		nodes.add(new UserTypeNode(this));
		nodes.add(new RoleTypeNode(this));
		return nodes;
	}

	@Override
	public String getName() {
		return "Security";
	}

	@Override
	public Image getImage() {
		return Util.getImageFromPlugin(UiPlugin.getDefault(),"icons/obj/security/security.png");
	}
}
