/*
 * Grouping node labelled Roles that holds no entity of its own, reports Role as its node class and
 * loads its children, the roles, from the node's data retriever.
 */
package com.zendenia.ui.model;

import com.zendenia.core.base.bo.Role;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.util.Util;

import java.util.Collection;

import org.eclipse.swt.graphics.Image;

public class RoleTypeNode extends AbstractTreeNode {

	public RoleTypeNode(ITreeNode parent) {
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
	public String getName() {
		return "Roles";
	}

	@Override
	protected Collection<ITreeNode> createChildren() throws AgileException {
		return getRetriever().getRoles(this);
	}
	@Override
	public Image getImage() {
		return Util.getImageFromPlugin(UiPlugin.getDefault(),"icons/obj/security/role.png");
	}
}
