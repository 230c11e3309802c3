package com.zendenia.ui.model;

import com.zendenia.core.category.bo.ObjCategory;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

/**
 * Leaf node for one category. Categories are edited together in the category editor, so the node
 * is neither editable nor deletable on its own.
 */
public class CategoryNode extends AbstractAgileEntityTreeNode {

	private final ObjCategory category;

	public CategoryNode(ITreeNode parent, ObjCategory category) {
		super(parent);
		this.category = category;
	}

	@Override
	public String getName() {
		return category.getName();
	}

	@Override
	public Image getImage() {
		return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/variable/variable.png");
	}

	@Override
	public ObjCategory getNodeObject() {
		return category;
	}

}
