/*
 * Top-level Category node that holds no entity, reports ObjCategory as its node class, implements
 * IEditableNode and lists categories taken from the data retriever.
 */
package com.zendenia.ui.model;

import com.zendenia.core.category.bo.ObjCategory;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.util.Util;

import java.util.Collection;

import org.eclipse.swt.graphics.Image;

public class RootCategoryNode extends AbstractTreeNode implements IEditableNode {

	public RootCategoryNode(ITreeNode parent) {
		super(parent);
	}

	@Override
	public Object getNodeObject() {
		return null;
	}

	@Override
	public Class<? extends AgileEntity> getNodeClass() {
		return ObjCategory.class;
	}

	@Override
	protected Collection<ITreeNode> createChildren() throws AgileException {
		// Stricter than the other roots: categories load only under an InputTreeNode, so under a
		// ConnectionNode this node has no children.
		if (!(getParent() instanceof InputTreeNode)) {
			return NodeUtil.NO_CHILDREN;
		}
		return getRetriever().getCategories(this);
	}

	@Override
	public String getName() {
		return "Category";
	}
	@Override
	public Image getImage() {
		return Util.getImageFromPlugin(UiPlugin.getDefault(),"icons/variable/variable.png");
	}




}
