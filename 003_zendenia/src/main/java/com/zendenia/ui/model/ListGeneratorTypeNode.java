package com.zendenia.ui.model;

import com.zendenia.core.executionUnit.list.ListGenerator;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.interfaces.model.ITreeNode;

import java.util.Collection;

import org.eclipse.swt.graphics.Image;

/**
 * Folder of the list generators of one type, under the List Generator folder. Name, class and icon come from the type's contribution.
 */
public class ListGeneratorTypeNode extends AbstractTreeNode {

	private final String name;
	private final Class<? extends ListGenerator> type;
	private final Image image;

	@SuppressWarnings("unchecked")
	public ListGeneratorTypeNode(ITreeNode parent, String name, Class<?> type, Image image) {
		super(parent);
		this.name = name;
		this.type = (Class<? extends ListGenerator>) type;
		this.image = image;
	}

	@Override
	protected Collection<ITreeNode> createChildren() throws AgileException {
		return getRetriever().getListGeneratorsOfType(this, type);
	}

	@Override
	public Object getNodeObject() {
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
