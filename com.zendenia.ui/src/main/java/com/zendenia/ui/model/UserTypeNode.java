/*
 * Category node labelled "Users" whose node class is User but which wraps no object. Its children
 * come lazily from the data retriever's getUsers; with a DiffDataRetriever these are the users
 * held in the workflow diff, each wrapped as a diff node tagged new, same or updated.
 */
package com.zendenia.ui.model;

import com.zendenia.core.base.bo.User;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.util.Util;

import java.util.Collection;

import org.eclipse.swt.graphics.Image;

public class UserTypeNode extends AbstractTreeNode {

    public UserTypeNode(final ITreeNode parent) {
        super(parent);
    }

    @Override
    public Object getNodeObject() {
        return null;
    }

    @Override
    public Class<? extends AgileEntity> getNodeClass() {
        return User.class;
    }

    @Override
    public String getName() {
        return "Users";
    }

    @Override
    protected Collection<ITreeNode> createChildren() throws AgileException {
        return getRetriever().getUsers(this);
    }

    @Override
    public Image getImage() {
        return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/obj/security/user.png");
    }
}
