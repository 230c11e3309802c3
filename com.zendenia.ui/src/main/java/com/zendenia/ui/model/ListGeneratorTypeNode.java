/*
 * Folder for one list-generator type; it gets its children by passing this node and the stored
 * class to the retriever.
 */
package com.zendenia.ui.model;

import com.zendenia.core.executionUnit.list.ListGenerator;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.interfaces.model.ITreeNode;

import java.util.Collection;

import org.eclipse.swt.graphics.Image;

/**
 * Folder of the list generators of one type, under the List Generator folder.
 */
public class ListGeneratorTypeNode extends AbstractTypeNode {

	public ListGeneratorTypeNode(ITreeNode parent, String name, Class<?> type, Image image) {
		super(parent, name, type, image);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Collection<ITreeNode> createChildren() throws AgileException {
		// Unchecked cast: the class given at construction must be a list-generator type.
		return getRetriever().getListGeneratorsOfType(this, (Class<? extends ListGenerator>) getNodeClass());
	}
}
