/*
 * Fixed node labelled "Agent" with a diagram icon; having neither a node object nor a node class,
 * it keeps the base default children and fails every attribute test.
 */
package com.zendenia.ui.model;

import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class AgentDiagramNode extends AbstractTreeNode {

	public AgentDiagramNode(AbstractTreeNode parent) {
		super(parent);
	}

	@Override
	public Object getNodeObject() {
		return null;
	}

	@Override
	public Class<? extends AgileEntity> getNodeClass() {
		return null;
	}

	@Override
	public String getName() {
		return "Agent";
	}

	@Override
	public Image getImage() {
		return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/obj/dgm/dgm_lv2.gif");
	}

}
