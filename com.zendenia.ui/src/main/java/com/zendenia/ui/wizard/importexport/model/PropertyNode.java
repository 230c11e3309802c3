/*
 * Leaf row of the comparison tree for one changed property, built by DiffNode from a single Diff.
 * It reads name, source and target values from that Diff, always reports the update operation with
 * a fixed property icon, and sorts ahead of DiffNode rows.
 */
package com.zendenia.ui.wizard.importexport.model;

import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.Diff;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.model.AbstractTreeNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class PropertyNode extends AbstractTreeNode {

	private Diff  diff;
	
	public PropertyNode(AbstractTreeNode parent, Diff diff) {
		super(parent);
		this.diff=diff;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Combines the inherited hash with the diff's, in step with equals, which also requires
		// super.equals to hold.
		int result = super.hashCode();
		result = prime * result + ((diff == null) ? 0 : diff.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		PropertyNode other = (PropertyNode) obj;
		if (diff == null) {
			if (other.diff != null)
				return false;
		} else if (!diff.equals(other.diff))
			return false;
		return true;
	}

	public String getSource() {
		return diff.getSource();
	}
	
	public String getTarget() {
		return diff.getTarget();
	}
	
	public String getOperation() {
		// Every property row counts as an update, whatever the enclosing DiffNode's operation.
		return Operation.UPDATE.getShownValue();
	}
	
	@Override
	public String getName() {
		return diff.getName();
	}

	@Override
	public Image getImage() {
		return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/obj/property/property.png");
	}

	@Override
	public boolean testAttribute(Object target, String name, String value) {
		return false;
	}

	@Override
	public int compareTo(ITreeNode o) {
		// Placed before any DiffNode; other nodes fall back to the inherited order.
		if (o instanceof DiffNode)
			return -1;
		
		return super.compareTo(o);
	}
	

	@Override
	public Object getNodeObject() {
		return diff;
	}

	@Override
	public Class<? extends AgileEntity> getNodeClass() {
		return null;
	}

}
