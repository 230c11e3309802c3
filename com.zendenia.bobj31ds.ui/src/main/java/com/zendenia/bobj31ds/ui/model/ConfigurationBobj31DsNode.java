/*
 * Tree node for a Data Services 3.1 configuration that differs from AbstractConfigurationNode only
 * in its icon: the cfg_lvl3 image, loaded through this bundle's activator from its icon path.
 */
package com.zendenia.bobj31ds.ui.model;

import com.zendenia.bobj31ds.ui.ActivatorBobj31DsUi;
import com.zendenia.bobj31ds.ui.ISharedImagesBobj31Ds;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.model.AbstractConfigurationNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class ConfigurationBobj31DsNode extends AbstractConfigurationNode {

	public ConfigurationBobj31DsNode(ITreeNode parent, Obj obj) {
		super(parent, obj);
	}

	public Image getImage() {
		return Util.getImageFromPlugin(ActivatorBobj31DsUi.getDefault(), ISharedImagesBobj31Ds.ICON_PATH + "obj/cfg/cfg_lvl3.png");
	}
}
