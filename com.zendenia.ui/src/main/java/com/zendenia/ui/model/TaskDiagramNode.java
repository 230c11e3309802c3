/*
 * Fixed tree node labelled "Task" with a diagram icon; it wraps no object and reports no node
 * class, so getNodeObject and getNodeClass both return null.
 */
package com.zendenia.ui.model;

import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class TaskDiagramNode extends AbstractTreeNode {

    public TaskDiagramNode(final AbstractTreeNode navigation) {
        super(navigation);
    }

    @Override
    public Object getNodeObject() {
        return null;
    }

    @Override
    public Class<? extends AgileEntity> getNodeClass() {
        return null;
    }

    @Override
    public String getName() {
        return "Task";
    }

    @Override
    public Image getImage() {
        return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/obj/dgm/dgm_lv2.gif");
    }

}
