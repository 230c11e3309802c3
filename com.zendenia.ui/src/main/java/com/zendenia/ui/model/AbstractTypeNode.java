/*
 * Folder node whose name, entity class and icon are fixed when it is built and read back unchanged
 * by the getters; subclasses decide which children to load.
 */
package com.zendenia.ui.model;

import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.interfaces.model.ITreeNode;

import org.eclipse.swt.graphics.Image;

/**
 * Folder of the objects of one type. Name, class and icon come from the type's contribution.
 */
public abstract class AbstractTypeNode extends AbstractTreeNode {

	private final String name;
	private final Class<? extends AgileEntity> type;
	private final Image image;

	@SuppressWarnings("unchecked")
	public AbstractTypeNode(ITreeNode parent, String name, Class<?> type, Image image) {
		super(parent);
		this.name = name;
		// The cast is unchecked, so a class that is not an entity type is stored without error
		// here.
		this.type = (Class<? extends AgileEntity>) type;
		this.image = image;
	}

	@Override
	public Object getNodeObject() {
		// A type folder stands for no single object.
		return null;
	}

	@Override
	public Class<? extends AgileEntity> getNodeClass() {
		return type;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Image getImage() {
		return image;
	}
}
