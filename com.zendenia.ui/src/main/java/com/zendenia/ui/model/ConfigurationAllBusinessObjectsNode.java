/*
 * Grouping node labelled "SAP Business Objects" that builds one configuration type node for each
 * supplied type provider, passing on the provider's name, type class and image. It wraps no object
 * but reports AbstractConfiguration as its class, so the base attribute test checks persist
 * permission for that class.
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

public class ConfigurationAllBusinessObjectsNode extends AbstractTreeNode {

	/**
	 * Package-visible provider collection. It is read only when children are first built, and
	 * because the children are cached, later changes to it do not show.
	 */
	Collection<ITypeNode> boProviders;
	
	public ConfigurationAllBusinessObjectsNode(AbstractTreeNode parent, Collection<ITypeNode> boProviders) {
		super(parent);
		this.boProviders = boProviders;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((boProviders == null) ? 0 : boProviders.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		ConfigurationAllBusinessObjectsNode other = (ConfigurationAllBusinessObjectsNode) obj;
		if (boProviders == null) {
			if (other.boProviders != null)
				return false;
		} else if (!boProviders.equals(other.boProviders))
			return false;
		return true;
	}
	
	@Override
	protected Collection<ITreeNode> createChildren() throws AgileException {

		List<ITreeNode> nodes = new ArrayList<ITreeNode>();
		
		// Children keep the provider order. An empty collection gives no children, and a null one
		// throws when children are first requested.
		for (ITypeNode provider : boProviders) {
			nodes.add(new ConfigurationTypeNode(this, provider.getName(), provider.getTypeClass(), provider.getImage()));
		}
		return nodes;
	}
	
	@Override
	public String getName() {
		return "SAP Business Objects";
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
	public Image getImage() {
		return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/obj/cfg/cfg_lvl2.png");
	}
	
	@Override
	public boolean testAttribute(Object target, String name, String value) {
		return super.testAttribute(target, name, value);
	}

}
