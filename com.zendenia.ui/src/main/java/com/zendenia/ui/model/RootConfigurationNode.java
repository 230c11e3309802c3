/*
 * Top-level Configuration node whose children come from the type node registry, not the data
 * retriever. Business object configurations are grouped under one node, and each general
 * configuration type gets a node of its own.
 */
package com.zendenia.ui.model;

import com.zendenia.core.configuration.bo.AbstractConfiguration;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.internal.provider.ITypeNode;
import com.zendenia.ui.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class RootConfigurationNode extends AbstractTreeNode {

	public RootConfigurationNode(ITreeNode parent) {
		super(parent);
	}

	@Override
	public Object getNodeObject() {
		return null;
	}

	@Override
	public Class<? extends AgileEntity> getNodeClass() {
		return AbstractConfiguration.class;
	}

	@Override
	protected Collection<ITreeNode> createChildren() throws AgileException {
		// Outside a ConnectionNode or InputTreeNode parent the registry is not consulted and the
		// shared empty list is returned.
		if (!(getParent() instanceof ConnectionNode) && !(getParent() instanceof InputTreeNode)) {
			return NodeUtil.NO_CHILDREN;
		}
		List<ITreeNode> nodes = new ArrayList<>();
		List<ITypeNode> boProviders = UiPlugin.getTypeNodeRegistry().getBOConfigs();
		// The grouping node is added only when at least one business object configuration is
		// registered, and it comes before the general types. With two general types and no
		// business object ones, the result holds exactly two nodes.
		if (boProviders.size() > 0) {
			nodes.add(new ConfigurationAllBusinessObjectsNode(this, boProviders));
		}
		for (ITypeNode provider : UiPlugin.getTypeNodeRegistry().getGeneralConfigs()) {
			// Each general type node copies its provider's name, type class and image, in registry
			// order.
			nodes.add(new ConfigurationTypeNode(this, provider.getName(), provider.getTypeClass(), provider.getImage()));
		}
		return nodes;
	}

	@Override
	public String getName() {
		return "Configuration";
	}

	@Override
	public Image getImage() {
		return Util.getImageFromPlugin(UiPlugin.getDefault(),"icons/obj/cfg/cfg_lvl1.png");
	}
}
