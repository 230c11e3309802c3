/*
 * Top-level List Generator node that holds no entity, reports ListGenerator as its node class and
 * lists one child for each list generator type in the type node registry.
 */
package com.zendenia.ui.model;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.list.ListGenerator;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.internal.provider.ITypeNode;
import com.zendenia.ui.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class RootGeneratorNode extends AbstractTreeNode {

	public RootGeneratorNode(ITreeNode parent) {
		super(parent);
	}

	@Override
	public Object getNodeObject() {
		return null;
	}

	@Override
	public Class<? extends AgileEntity> getNodeClass() {
		return ListGenerator.class;
	}

	@Override
	protected Collection<ITreeNode> createChildren() throws AgileException {
		// Generator types are listed only under a ConnectionNode or InputTreeNode parent; any
		// other parent gets the shared empty list.
		if (!(getParent() instanceof ConnectionNode) && !(getParent() instanceof InputTreeNode)) {
			return NodeUtil.NO_CHILDREN;
		}
		List<ITreeNode> nodes = new ArrayList<>();
		for (ITypeNode provider : UiPlugin.getTypeNodeRegistry().getListGenerators()) {
			// Each registered provider becomes a ListGeneratorTypeNode that carries its name, type
			// class and image, in registry order, so three providers give three children.
			nodes.add(new ListGeneratorTypeNode(this, provider.getName(), provider.getTypeClass(), provider.getImage()));
		}
		return nodes;
	}

	@Override
	public String getName() {
		return "List Generator";
	}
	@Override
	public Image getImage() {
		return Util.getImageFromPlugin(UiPlugin.getDefault(),"icons/obj/list_generator/list_generator_type.png");
	}
}
