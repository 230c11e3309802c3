/*
 * Folder for one configuration type; its children are loaded by handing this node and its class to
 * the retriever.
 */
package com.zendenia.ui.model;

import com.zendenia.core.configuration.bo.AbstractConfiguration;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.interfaces.model.ITreeNode;

import java.util.Collection;

import org.eclipse.swt.graphics.Image;

/**
 * Folder of the configurations of one type, under the Configuration folder.
 */
public class ConfigurationTypeNode extends AbstractTypeNode {

	public ConfigurationTypeNode(ITreeNode parent, String name, Class<?> type, Image image) {
		super(parent, name, type, image);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Collection<ITreeNode> createChildren() throws AgileException {
		// The class was stored as an entity type, and this unchecked cast assumes it is a
		// configuration type; nothing checks that at runtime.
		return getRetriever().getConfigurationOfType(this, (Class<? extends AbstractConfiguration>) getNodeClass());
	}
}
