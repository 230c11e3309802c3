/*
 * Top-level Execution Unit node that holds no entity, reports ObjExecutionUnit as its node class
 * and lists the top groups taken from the data retriever.
 */
package com.zendenia.ui.model;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.util.Util;

import java.util.Collection;

import org.eclipse.swt.graphics.Image;

public class RootUnitNode extends AbstractTreeNode {

	public RootUnitNode(ITreeNode parent) {
		super(parent);
	}

	@Override
	public Object getNodeObject() {
		return null;
	}

	@Override
	public Class<? extends AgileEntity> getNodeClass() {
		return ObjExecutionUnit.class;
	}

	@Override
	protected Collection<ITreeNode> createChildren() throws AgileException {
		// Top groups are fetched only under a ConnectionNode or InputTreeNode parent; any other
		// parent gets the shared empty NO_CHILDREN list.
		if (!(getParent() instanceof ConnectionNode) && !(getParent() instanceof InputTreeNode)) {
			return NodeUtil.NO_CHILDREN;
		}
		// An AgileException from getTopGroups propagates out of createChildren.
		return getRetriever().getTopGroups(this);
	}

	@Override
	public String getName() {
		return "Execution Unit";
	}
	@Override
	public Image getImage() {
		return Util.getImageFromPlugin(UiPlugin.getDefault(),"icons/obj/tsk/tsk_lv1.gif");
	}
}
