/*
 * Top-level Event node that holds no entity, reports ObjEvent as its node class and lists one
 * child for each event type in the type node registry.
 */
package com.zendenia.ui.model;

import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.internal.provider.ITypeNode;
import com.zendenia.ui.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class RootEventNode extends AbstractTreeNode {

	public RootEventNode(ITreeNode parent) {
		super(parent);
	}

	@Override
	public Object getNodeObject() {
		return null;
	}

	@Override
	public Class<? extends AgileEntity> getNodeClass() {
		return ObjEvent.class;
	}

	@Override
	protected Collection<ITreeNode> createChildren() throws AgileException {
		// Event types are listed only under a ConnectionNode or InputTreeNode parent; elsewhere
		// the shared empty list is returned.
		if (!(getParent() instanceof ConnectionNode) && !(getParent() instanceof InputTreeNode)) {
			return NodeUtil.NO_CHILDREN;
		}
		List<ITreeNode> nodes = new ArrayList<>();
		for (ITypeNode provider : UiPlugin.getTypeNodeRegistry().getEvents()) {
			// Each child copies its provider's name, type class and image, in registry order; with
			// no event types registered the result is an empty list.
			nodes.add(new EventTypeNode(this, provider.getName(), provider.getTypeClass(), provider.getImage()));
		}
		return nodes;
	}

	@Override
	public String getName() {
		return "Event";
	}
	@Override
	public Image getImage() {
		return Util.getImageFromPlugin(UiPlugin.getDefault(),"icons/obj/evt/evt.gif");
	}
}
