/*
 * Describes the configuration type node for ObjConfigurationBobjDi: a display name, the type class
 * and an icon.
 */
package com.zendenia.bobjdi.ui.provider;

import com.zendenia.bobjdi.configuration.bo.ObjConfigurationBobjDi;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.internal.provider.ITypeNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class TypeConfigBobjDi implements ITypeNode {

	/**
	 * The level-2 icon comes from the core UiPlugin, not from this bundle's activator.
	 */
	public Image getImage() {
		return Util.getImageFromPlugin(
				UiPlugin.getDefault(),
				"icons/obj/cfg/cfg_lvl2.png");
	}

	public Class<?> getTypeClass() {
		return ObjConfigurationBobjDi.class;
	}

	public String getName() {
		return "Data Integrator R2";
	}


}
