/*
 * Tree leaf that wraps one resource slot, shows a slot icon and is labelled by the slot's resource
 * name and percentage.
 */
package com.zendenia.ui.model;

import com.zendenia.core.resource.bo.ResourceSlot;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class ResourceSlotNode extends AbstractAgileEntityTreeNode {

	private ResourceSlot slot;

	public ResourceSlotNode(AbstractTreeNode parent, ResourceSlot slot) {
		super(parent);
		this.slot = slot;
	}

	/**
	 * Extends the superclass hash with the slot, so equal nodes hash alike; a null slot adds 0.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((slot == null) ? 0 : slot.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The superclass comparison runs first, and the exact class check keeps subclasses from
		// comparing equal.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		ResourceSlotNode other = (ResourceSlotNode) obj;
		if (slot == null) {
			if (other.slot != null)
				return false;
		} else if (!slot.equals(other.slot))
			return false;
		return true;
	}
	@Override
	public Image getImage() {
		return Util.getImageFromPlugin(UiPlugin.getDefault(),"icons/obj/resource/slot.gif");
	}

	@Override
	public boolean testAttribute(Object target, String name, String value) {
		return false;
	}

	@Override
	public String getName() {
		// String.valueOf turns a null resource name into the text null; a resource named R1 at
		// percentage 50 gives R1 50.
		return new StringBuilder(String.valueOf(slot.getResource().getName())).append(" ").append(slot.getPercentage()).toString();
	}

	@Override
	public Object getNodeObject() {
		return slot;
	}



}
