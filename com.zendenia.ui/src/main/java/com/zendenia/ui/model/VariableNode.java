/*
 * Category node labelled "Vars" with node class Entry and no wrapped object. Every attribute query
 * on it is false. It reports whatever connection its data retriever holds, which for a
 * DiffDataRetriever is null.
 */
package com.zendenia.ui.model;

import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.variable.bo.Entry;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class VariableNode extends AbstractTreeNode implements IEditableNode {

    public VariableNode(final AbstractTreeNode parent) {
        super(parent);
    }

    @Override
    public String getName() {
        return "Vars";
    }

    @Override
    public Object getNodeObject() {
        return null;
    }

    @Override
    public Class<? extends AgileEntity> getNodeClass() {
        return Entry.class;
    }

    @Override
    public Image getImage() {
        return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/variable/static.png");
    }

    @Override
    public boolean testAttribute(final Object target, final String name, final String value) {
        // Unlike UserNode, the parent class's attribute handling is never consulted.
        return false;
    }

    @Override
    public IConnection getConnection() {
        return getRetriever().getConnection();
    }

}
