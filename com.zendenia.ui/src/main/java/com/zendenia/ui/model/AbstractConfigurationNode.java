package com.zendenia.ui.model;

import com.zendenia.core.base.bo.Obj;
import com.zendenia.ui.interfaces.model.ITreeNode;

/**
 * Leaf node for one configuration object. Each configuration plug-in subclasses it for its icon.
 */
public abstract class AbstractConfigurationNode extends AbstractAgileEntityTreeNode implements IEditableNode, IDeletableNode {

	private final Obj configuration;

	public AbstractConfigurationNode(ITreeNode parent, Obj configuration) {
		super(parent);
		this.configuration = configuration;
	}

	@Override
	public String getName() {
		return configuration.getName();
	}

	@Override
	public Obj getNodeObject() {
		return configuration;
	}

}
