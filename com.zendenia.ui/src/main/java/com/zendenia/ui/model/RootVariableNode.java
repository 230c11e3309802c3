/*
 * Tree node labelled "Variable" that groups variable entries rather than standing for one object,
 * so its node object is null while its node class is Entry. Its children are fetched lazily from
 * the tree's data retriever, and only when it sits directly under an InputTreeNode.
 */
package com.zendenia.ui.model;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.variable.bo.Entry;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.util.Util;

import java.util.Collection;

import org.eclipse.swt.graphics.Image;

public class RootVariableNode extends AbstractTreeNode implements IEditableNode {

    public RootVariableNode(final ITreeNode parent) {
        super(parent);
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
    protected Collection<ITreeNode> createChildren() throws AgileException {
        // Under any other kind of parent the node stays a leaf and the retriever is never asked.
        if (!(getParent() instanceof InputTreeNode)) {
            return NodeUtil.NO_CHILDREN;
        }
        return getRetriever().getVariables(this);
    }

    @Override
    public String getName() {
        return "Variable";
    }

    @Override
    public Image getImage() {
        return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/variable/variable.png");
    }

}
