/*
 * Wraps one list generator for the tree, pairing it with an icon chosen by whoever builds the
 * node.
 */
package com.zendenia.ui.model;

import com.zendenia.core.executionUnit.list.ListGenerator;
import com.zendenia.ui.interfaces.model.ITreeNode;

import org.eclipse.swt.graphics.Image;

/**
 * Leaf node for one list generator, shown with the icon its provider chose for it.
 */
public class ListGeneratorNode extends AbstractAgileEntityTreeNode implements IEditableNode, IDeletableNode {

	private final ListGenerator listGenerator;
	/**
	 * Stored as passed in, possibly null; getImage returns it without any lookup of its own.
	 */
	private final Image image;

	public ListGeneratorNode(ITreeNode parent, ListGenerator listGenerator, Image image) {
		super(parent);
		this.listGenerator = listGenerator;
		this.image = image;
	}

	@Override
	public String getName() {
		return listGenerator.getName();
	}

	@Override
	public Image getImage() {
		return image;
	}

	@Override
	public ListGenerator getNodeObject() {
		return listGenerator;
	}

}
