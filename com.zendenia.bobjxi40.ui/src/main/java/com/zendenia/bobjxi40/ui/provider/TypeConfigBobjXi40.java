/*
 * Describes the XI 4.0 configuration type by name, icon and the configuration class it stands for.
 */
package com.zendenia.bobjxi40.ui.provider;

import com.zendenia.bobjxi40.configuration.bo.ObjConfigurationBobjXi40;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.internal.provider.ITypeNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class TypeConfigBobjXi40 implements ITypeNode {

	@Override
	public Image getImage() {
		return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/obj/cfg/cfg_lvl2.png");
	}

	@Override
	public Class<?> getTypeClass() {
		return ObjConfigurationBobjXi40.class;
	}

	@Override
	public String getName() {
		return "XI 4.0 Reporting";
	}

}
