/*
 * Presents ObjEventLogic as a UI type node labelled Logic, with the GIF icon evt_lgc.gif fetched
 * from the UiPlugin bundle through Util; getTypeClass gives the class the node stands for.
 */
package com.zendenia.ui.internal.typeProvider;

import com.zendenia.core.event.bo.ObjEventLogic;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.internal.provider.ITypeNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class TypeEventLogic implements ITypeNode {

    @Override
    public Image getImage() {
        return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/obj/evt/evt_lgc.gif");
    }

    @Override
    public Class<?> getTypeClass() {
        return ObjEventLogic.class;
    }

    @Override
    public String getName() {
        return "Logic";
    }
}
