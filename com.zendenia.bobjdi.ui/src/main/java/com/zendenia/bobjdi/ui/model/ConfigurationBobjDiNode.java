/*
 * Tree node for a configuration whose icon is loaded from this bundle's ActivatorBobjDiUi plugin;
 * everything else comes from AbstractConfigurationNode.
 */
package com.zendenia.bobjdi.ui.model;

import com.zendenia.bobjdi.ui.ActivatorBobjDiUi;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.model.AbstractConfigurationNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class ConfigurationBobjDiNode extends AbstractConfigurationNode {

	public ConfigurationBobjDiNode(ITreeNode parent, Obj obj) {
		super(parent, obj);
	}

	/**
	 * Uses the same level-3 icon as UiProviderConfigurationBobjDi.getImage.
	 */
	public Image getImage() {
		return Util.getImageFromPlugin(
				ActivatorBobjDiUi.getDefault(),
				"icons/obj/cfg/cfg_lvl3.png");
	}
	
}
