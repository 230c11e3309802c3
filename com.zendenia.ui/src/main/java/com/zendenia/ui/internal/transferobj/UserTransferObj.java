/*
 * Wraps a User for the UI and adds a role categorizer built on demand. getRoleCategorizer returns
 * null until initRoleCategorizer runs, and addCollections registers nothing.
 */
package com.zendenia.ui.internal.transferobj;

import com.zendenia.core.base.bo.Role;
import com.zendenia.core.base.bo.User;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.internal.Categorizer;
import com.zendenia.ui.internal.UserRoleDifferentiator;

import java.util.Collection;

public class UserTransferObj extends ObjTransferObj<User> {

    private Categorizer<Role> roleCategorizer;

    public UserTransferObj(User user) throws AgileException {
        super(user);
    }

    @Override
    protected void addCollections() {
        // nothing to do
    }

    public void initRoleCategorizer(Collection<Role> roles) {
        // Each call builds a new categorizer with a UserRoleDifferentiator, replacing the previous
        // one.
        roleCategorizer = new Categorizer<>(roles, new UserRoleDifferentiator());
    }

    /**
     * @return the roleCategorizer
     */
    public Categorizer<Role> getRoleCategorizer() {
        return roleCategorizer;
    }

}
