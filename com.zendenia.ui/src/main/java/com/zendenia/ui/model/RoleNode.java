/*
 * Wraps one role for the tree. The name and node object come from the role, and the icon is one
 * fixed image from this plug-in.
 */
package com.zendenia.ui.model;

import com.zendenia.core.base.bo.Role;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

/**
 * Leaf node for one role, under the Roles folder.
 */
public class RoleNode extends AbstractAgileEntityTreeNode implements IEditableNode, IDeletableNode {

	private final Role role;

	public RoleNode(ITreeNode parent, Role role) {
		super(parent);
		this.role = role;
	}

	@Override
	public String getName() {
		return role.getName();
	}

	@Override
	public Image getImage() {
		// The path is fixed, so every role node shows the same icon.
		return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/obj/security/role.png");
	}

	@Override
	public Role getNodeObject() {
		return role;
	}

}
