/*
 * Describes the configuration type node in a type tree: a fixed icon taken from the shared UI
 * plugin, ObjConfigurationBobj31Ds as its entity class, and a fixed display name.
 */
package com.zendenia.bobj31ds.ui.provider;

import com.zendenia.bobj31ds.configuration.bo.ObjConfigurationBobj31Ds;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.internal.provider.ITypeNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class TypeConfigBobj31Ds implements ITypeNode {

	public Image getImage() {
		return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/obj/cfg/cfg_lvl2.png");
	}

	public Class<?> getTypeClass() {
		return ObjConfigurationBobj31Ds.class;
	}

	public String getName() {
		return "Data Services 3.1";
	}

}
