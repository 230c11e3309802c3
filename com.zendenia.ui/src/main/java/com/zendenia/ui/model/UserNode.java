/*
 * Tree node for a single User, labelled with the user's name and shown with the user icon, and
 * marked editable and deletable through its interfaces. Equality and hashing add the wrapped user
 * to the parent class's checks. testAttribute answers two attribute names itself by comparing the
 * user's UUID with fixed strings, and passes every other query to the parent class.
 */
package com.zendenia.ui.model;

import com.zendenia.core.base.bo.User;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class UserNode extends AbstractAgileEntityTreeNode implements IEditableNode, IDeletableNode {

    private User user;

    public UserNode(final ITreeNode parent, final User collection) {
        super(parent);
        // The constructor parameter named collection is the User this node represents.
        user = collection;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ( (user == null) ? 0 : user.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        UserNode other = (UserNode) obj;
        if (user == null) {
            if (other.user != null) {
                return false;
            }
        } else if (!user.equals(other.user)) {
            return false;
        }
        return true;
    }

    @Override
    public Image getImage() {
        return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/obj/security/user.png");
    }

    @Override
    public boolean testAttribute(final Object target, final String name, final String value) {
        // For "isAdminUser" or "isGuestUser" with value "true", the result is whether the user's
        // UUID equals that attribute's fixed literal. Any other value, such as "false", is not
        // negated here but falls through to the parent's handling.
        if (name.equals("isAdminUser") && value.equals("true")) {
            return "8611ec1e-3070-471d-bad3-bb5e10415034".equals(user.getUuid());
        } else if (name.equals("isGuestUser") && value.equals("true")) {
            return "d51253cf-0ef9-4cb0-8cb0-cfc9554581b0".equals(user.getUuid());
        }
        return super.testAttribute(target, name, value);
    }

    @Override
    public String getName() {
        return user.getName();
    }

    @Override
    public Object getNodeObject() {
        return user;
    }

}
