/*
 * Wraps one resource for the tree. The name and node object come from the resource, and every
 * resource shows the same fixed icon.
 */
package com.zendenia.ui.model;

import com.zendenia.core.resource.bo.ObjResource;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

/**
 * Leaf node for one resource.
 */
public class ResourceNode extends AbstractAgileEntityTreeNode implements IEditableNode, IDeletableNode {

	private final ObjResource resource;

	public ResourceNode(ITreeNode parent, ObjResource resource) {
		super(parent);
		this.resource = resource;
	}

	@Override
	public String getName() {
		return resource.getName();
	}

	@Override
	public Image getImage() {
		// The icon path is fixed, so it does not depend on the resource's type or on any
		// registered provider.
		return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/obj/resource/resource.gif");
	}

	@Override
	public ObjResource getNodeObject() {
		return resource;
	}

}
