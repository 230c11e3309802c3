/*
 * Presents ObjEventExternal as a UI type node labelled External; getTypeClass returns that class
 * for matching, and getImage asks Util for evt_ext.png from the UiPlugin bundle.
 */
package com.zendenia.ui.internal.typeProvider;

import com.zendenia.core.event.bo.ObjEventExternal;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.internal.provider.ITypeNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class TypeEventExternal implements ITypeNode {

    @Override
    public Image getImage() {
        return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/obj/evt/evt_ext.png");
    }

    @Override
    public Class<?> getTypeClass() {
        return ObjEventExternal.class;
    }

    @Override
    public String getName() {
        return "External";
    }
}
