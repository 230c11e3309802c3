/*
 * Presents CountGenerator as a UI type node: getTypeClass ties the node to that class, while
 * getImage and getName give the count.png icon from the UiPlugin bundle and the label Counter.
 */
package com.zendenia.ui.internal.typeProvider;

import com.zendenia.core.executionUnit.list.CountGenerator;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.internal.provider.ITypeNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class TypeCountGenerator implements ITypeNode {

    @Override
    public Image getImage() {
        return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/obj/list_generator/count.png");
    }

    @Override
    public Class<?> getTypeClass() {
        return CountGenerator.class;
    }

    @Override
    public String getName() {
        return "Counter";
    }
}
