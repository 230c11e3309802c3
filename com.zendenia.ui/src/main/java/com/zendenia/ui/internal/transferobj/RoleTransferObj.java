/*
 * Wraps a Role for the UI along with three permission collections that callers fill through
 * setters: the role's current permissions, the full set available and the initial ones. Nothing is
 * computed here; each setter stores the caller's collection reference as is, so later changes to
 * that collection show through the matching getter, and every getter returns null until its setter
 * has run.
 */
package com.zendenia.ui.internal.transferobj;

import com.zendenia.core.base.bo.Permission;
import com.zendenia.core.base.bo.Role;

import java.util.Collection;

public class RoleTransferObj extends BaseTransferObj<Role> implements IPermissionsTransferObj {
    
    private Collection<Permission> permissions;
    private Collection<Permission> allPermissions;
    private Collection<Permission> initialPermissions;

    public RoleTransferObj(Role object) {
        super(object);
    }

    /**
     * @return the permissions
     */
    public Collection<Permission> getPermissions() {
        return permissions;
    }

    /**
     * @param permissions the permissions to set
     */
    public void setPermissions(Collection<Permission> permissions) {
        // Stores the reference unchecked; passing null leaves the role with no permission
        // collection at all.
        this.permissions = permissions;
    }

    /**
     * @return the allPermissions
     */
    public Collection<Permission> getAllPermissions() {
        return allPermissions;
    }

    /**
     * @param allPermissions the allPermissions to set
     */
    public void setAllPermissions(Collection<Permission> allPermissions) {
        this.allPermissions = allPermissions;
    }

    /**
     * @return the initialPermissions
     */
    public Collection<Permission> getInitialPermissions() {
        return initialPermissions;
    }

    /**
     * @param initialPermissions the initialPermissions to set
     */
    public void setInitialPermissions(Collection<Permission> initialPermissions) {
        this.initialPermissions = initialPermissions;
    }

}
