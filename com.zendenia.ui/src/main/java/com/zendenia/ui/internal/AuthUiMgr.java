/*
 * Builds and saves the editing state for a role's permissions. getRoleTransferObj fills a
 * RoleTransferObj with the role's current permissions, used as both the working and the initial
 * set, plus the candidate permissions the role does not yet hold. persist and merge then write the
 * role and its working permissions, and merge also deletes permissions dropped from the initial
 * set. The collaborating managers are injected through setters and must be set before these
 * methods run.
 */
package com.zendenia.ui.internal;

import com.zendenia.core.base.IAuthMgr;
import com.zendenia.core.base.IBaseMgr;
import com.zendenia.core.base.bo.Permission;
import com.zendenia.core.base.bo.Role;
import com.zendenia.core.event.IEventMgr;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.IExecutionUnitMgr;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.internal.transferobj.RoleTransferObj;
import com.zendenia.util.Assert;

import java.util.Collection;
import java.util.List;

/**
 * Implementation of {@link IAuthUiMgr}
 *
 */
public class AuthUiMgr implements IAuthUiMgr {

    /**
     * Read through getAuthMgr by getRoleTransferObj, so it must be set before that call.
     */
    private IAuthMgr authMgr;
    
    /**
     * Used by persist and merge to write the role and its permissions, so it must be set before
     * either runs.
     */
    private IBaseMgr baseMgr;
    
    private IExecutionUnitMgr executionUnitMgr;
    
    private IEventMgr eventMgr;
    
    private IBaseUiMgr baseUiMgr;
    
    @Override
    public RoleTransferObj getRoleTransferObj(Role role) throws AgileException {
        RoleTransferObj roleTransferObj = new RoleTransferObj(role);
        // These are the candidate permissions for the role. The role's existing permissions are
        // removed from them below by equals, so 5 candidates of which 2 equal existing ones leave
        // 3 choices.
        Collection<Permission> allPermissions = getAuthMgr().createPermissionsForTopObjs(role);
        List<Permission> permissions = getAuthMgr().getPermissionsByRole(role);
        for (Permission permission: permissions) {
            permission.hashCode();
        }
        allPermissions.removeAll(permissions);
        roleTransferObj.setAllPermissions(allPermissions);
        roleTransferObj.setPermissions(permissions);
        // The same list is passed as the working set and the initial set; merge compares the two
        // to find the permissions to delete.
        roleTransferObj.setInitialPermissions(permissions);
        return roleTransferObj;
    }

    @Override
    public void persist(RoleTransferObj transferObject) throws AgileException {
        Assert.isNotNull(transferObject);
        Assert.isNotNull(transferObject.getObject());
        Assert.isTrue(transferObject.getObject() instanceof Role);
        Role role = transferObject.getObject();
        // Validation comes before any write, so the role is checked before it or its permissions
        // are stored.
        UiApp.getValidationUiMgr().validate(role);
        getBaseMgr().persist(role);
        for(Permission permission: transferObject.getPermissions()) {
            getBaseMgr().persist(permission);
        }
    }
    
    @Override
    public RoleTransferObj merge(RoleTransferObj transferObject) throws AgileException {
        Assert.isNotNull(transferObject);
        Assert.isNotNull(transferObject.getObject());
        Assert.isTrue(transferObject.getObject() instanceof Role);
        Role role = transferObject.getObject();
        UiApp.getValidationUiMgr().validate(role);
        // The merged instance returned here replaces the transfer object's role before it is
        // returned.
        Role mergedRole = getBaseMgr().merge(role);
        for(Permission permission: transferObject.getPermissions()) {
            getBaseMgr().merge(permission);
        }
        
        Collection<Permission> toRemove = transferObject.getInitialPermissions();
        // Subtracting the working permissions from the initial ones leaves those unselected since
        // loading. For example, initial {P1,P2,P3} and working {P1,P3} deletes P2. removeAll acts
        // on the collection returned by getInitialPermissions.
        toRemove.removeAll(transferObject.getPermissions());
        for(Permission removePerm: toRemove) {
            getBaseMgr().delete(removePerm);
        }
        transferObject.setObject(mergedRole);
        return transferObject;
    }

    public IAuthMgr getAuthMgr() {
        return authMgr;
    }

    public void setAuthMgr(IAuthMgr authMgr) {
        this.authMgr = authMgr;
    }

    public IBaseMgr getBaseMgr() {
        return baseMgr;
    }

    public void setBaseMgr(IBaseMgr baseMgr) {
        this.baseMgr = baseMgr;
    }

    public IExecutionUnitMgr getExecutionUnitMgr() {
        return executionUnitMgr;
    }

    public void setExecutionUnitMgr(IExecutionUnitMgr executionUnitMgr) {
        this.executionUnitMgr = executionUnitMgr;
    }

    public IEventMgr getEventMgr() {
        return eventMgr;
    }

    public void setEventMgr(IEventMgr eventMgr) {
        this.eventMgr = eventMgr;
    }

    public IBaseUiMgr getBaseUiMgr() {
        return baseUiMgr;
    }

    public void setBaseUiMgr(IBaseUiMgr baseUiMgr) {
        this.baseUiMgr = baseUiMgr;
    }

}
