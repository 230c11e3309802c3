package com.zendenia.ui.model;

import com.zendenia.core.configuration.bo.AbstractConfiguration;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.interfaces.model.ITreeNode;

import java.util.Collection;

import org.eclipse.swt.graphics.Image;

/**
 * Folder of the configurations of one type, under the Configuration folder. Name, class and icon come from the type's contribution.
 */
public class ConfigurationTypeNode extends AbstractTreeNode {

	private final String name;
	private final Class<? extends AbstractConfiguration> type;
	private final Image image;

	@SuppressWarnings("unchecked")
	public ConfigurationTypeNode(ITreeNode parent, String name, Class<?> type, Image image) {
		super(parent);
		this.name = name;
		this.type = (Class<? extends AbstractConfiguration>) type;
		this.image = image;
	}

	@Override
	protected Collection<ITreeNode> createChildren() throws AgileException {
		return getRetriever().getConfigurationOfType(this, type);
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
