/*
 * Presents ObjEventTime as a UI type node labelled Time, with the GIF icon evt_tim.gif fetched
 * from the UiPlugin bundle through Util; getTypeClass gives the class the node stands for.
 */
package com.zendenia.ui.internal.typeProvider;

import com.zendenia.core.event.bo.ObjEventTime;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.internal.provider.ITypeNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class TypeEventTime implements ITypeNode {

    @Override
    public Image getImage() {
        return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/obj/evt/evt_tim.gif");
    }

    @Override
    public Class<?> getTypeClass() {
        return ObjEventTime.class;
    }

    @Override
    public String getName() {
        return "Time";
    }
}
