/*
 * Base for tree nodes that wrap an AgileEntity: the node class is read from the runtime class of
 * whatever object the subclass returns from getNodeObject.
 */
package com.zendenia.ui.model;

import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.interfaces.model.ITreeNode;

/**
 * Base class for tree-nodes relating to an {@link AgileEntity}
 */
public abstract class AbstractAgileEntityTreeNode extends AbstractTreeNode {

	public AbstractAgileEntityTreeNode(ITreeNode parent) {
		super(parent);
	}
	
	public AbstractAgileEntityTreeNode() {
		super();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class<? extends AgileEntity> getNodeClass() {
		// The cast assumes the subclass's node object is an AgileEntity; any other object makes
		// this throw a ClassCastException.
		return ((AgileEntity)getNodeObject()).getClass();
	}
}
