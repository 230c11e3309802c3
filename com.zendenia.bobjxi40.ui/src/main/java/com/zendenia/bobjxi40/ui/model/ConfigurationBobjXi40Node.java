/*
 * Tree node that wraps a configuration object under a given parent node and changes only the icon;
 * all other node behaviour comes from AbstractConfigurationNode.
 */
package com.zendenia.bobjxi40.ui.model;

import com.zendenia.bobjxi40.ui.activator.ActivatorBobjXi40Ui;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.model.AbstractConfigurationNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class ConfigurationBobjXi40Node extends AbstractConfigurationNode {

	public ConfigurationBobjXi40Node(ITreeNode parent, Obj object) {
		super(parent, object);
	} 
	
	@Override
	public Image getImage() {
		return Util.getImageFromPlugin(ActivatorBobjXi40Ui.getDefault(), "icons/obj/cfg/cfg_lvl3.png");
	}

}
