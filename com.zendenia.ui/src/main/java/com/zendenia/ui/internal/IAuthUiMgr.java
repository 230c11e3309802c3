package com.zendenia.ui.internal;

import com.zendenia.core.base.bo.Role;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.internal.transferobj.RoleTransferObj;

/**
 * Top interface for performing UI operations  on {@link Role} involving other agile entities.
 */
public interface IAuthUiMgr {

    /**
     * Builds the transfer object for editing a role's permissions.
     */
    public RoleTransferObj getRoleTransferObj(Role role) throws AgileException; 

    /**
     * Persists the role and its selected permissions.
     */
    public void persist(RoleTransferObj transferObject) throws AgileException;
    
    /**
     * Merges the role and its permissions and deletes deselected ones.
     */
    public RoleTransferObj merge(RoleTransferObj transferObject) throws AgileException;

}
