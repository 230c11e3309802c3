/*
 * Describes the Data Services 4.x configuration type node: it supplies a display name, an icon
 * taken from the core UI plugin, and the configuration class that the node stands for.
 */
package com.zendenia.bobj40ds.ui.provider;

import com.zendenia.bobj40ds.configuration.bo.ObjConfigurationBobj40Ds;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.internal.provider.ITypeNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class TypeConfigBobj40Ds implements ITypeNode{

	public Image getImage() {
		return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/obj/cfg/cfg_lvl2.png");
	}

	public Class<?> getTypeClass() {
		return ObjConfigurationBobj40Ds.class;
	}

	public String getName() {
		return "Data Services 4.x";
	}
}
