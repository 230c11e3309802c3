/*
 * Presents StaticGenerator as a UI type node labelled Static: getTypeClass ties the node to that
 * class, and getImage loads static_list_generator.png from the UiPlugin bundle through Util.
 */
package com.zendenia.ui.internal.typeProvider;

import com.zendenia.core.executionUnit.list.StaticGenerator;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.internal.provider.ITypeNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class TypeStaticGenerator implements ITypeNode {

    @Override
    public Image getImage() {
        return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/obj/list_generator/static_list_generator.png");
    }

    @Override
    public Class<?> getTypeClass() {
        return StaticGenerator.class;
    }

    @Override
    public String getName() {
        return "Static";
    }
}
