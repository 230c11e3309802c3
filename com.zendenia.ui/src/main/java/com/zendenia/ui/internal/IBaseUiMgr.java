/*
 * Declares the UI helper operations on events and permissions that BaseUiMgr implements: a
 * parent-group check for events, building permission change sets from an object, and applying or
 * removing edited permissions.
 */
package com.zendenia.ui.internal;

import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.base.bo.Permission;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.ui.internal.transferobj.IPermissionsTransferObj;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Responsible for providing UI-related helper operations on events and permissions.
 */
public interface IBaseUiMgr {

    public boolean eventCanHaveParent(ObjEvent event, ObjGroup parent) throws AgileException;
    
    public <T extends IPermissionsTransferObj> void changeSetPermissionsForTransferObj(T imaged, Obj obj) throws AgileException;

    /**
     * Returns the candidate permissions not yet on obj and obj's current permissions, keyed in
     * BaseUiMgr by its two public constants.
     */
    public Map<String, Collection<Permission>> changeSetPermissionsForObj(Obj obj) throws AgileException;
    
    public void setPermissionsForExistingRoles(Collection<Permission> permissionsAll, Set<Permission> selectedPermissions);
    
    public void removeUnselectedPermissions(IPermissionsTransferObj transferObj, Obj obj) throws AgileException;

}
