/*
 * Tree node for a configuration object. Its only addition to AbstractConfigurationNode is the
 * icon.
 */
package com.zendenia.bobj40ds.ui.model;

import com.zendenia.bobj40ds.ui.ActivatorBobj40DsUi;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.model.AbstractConfigurationNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class ConfigurationBobj40DsNode extends AbstractConfigurationNode {

	public ConfigurationBobj40DsNode(ITreeNode parent, Obj obj) {
		super(parent, obj);
	}

	public Image getImage() {
		// The icon is loaded by path from this bundle's activator.
		return Util.getImageFromPlugin(ActivatorBobj40DsUi.getDefault(), "icons/obj/cfg/cfg_lvl3.png");
	}
}
