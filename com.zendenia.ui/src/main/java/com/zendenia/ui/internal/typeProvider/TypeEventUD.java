/*
 * Presents ObjUDEvent as a UI type node labelled User Defined, with the PNG icon evt_ud.png
 * fetched from the UiPlugin bundle through Util; getTypeClass gives the class the node stands for.
 */
package com.zendenia.ui.internal.typeProvider;

import com.zendenia.core.event.bo.ObjUDEvent;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.internal.provider.ITypeNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class TypeEventUD implements ITypeNode {

    @Override
    public Image getImage() {
        return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/obj/evt/evt_ud.png");
    }

    @Override
    public Class<?> getTypeClass() {
        return ObjUDEvent.class;
    }

    @Override
    public String getName() {
        return "User Defined";
    }
}
