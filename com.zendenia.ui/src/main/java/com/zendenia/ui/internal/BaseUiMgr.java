/*
 * Provides helper operations for the UI: deciding whether an event may sit under a group, and
 * preparing or applying permission change sets for an object. Candidate permissions from the auth
 * manager are reduced to those the object does not already hold; these give the choices, and the
 * object's own permissions give the initial state. After editing, setPermissionsForExistingRoles
 * copies flags back onto matching candidates, and removeUnselectedPermissions deletes initial
 * permissions the object no longer holds. The auth and base managers are injected through setters
 * and must be set before the permission methods run.
 */
package com.zendenia.ui.internal;

import com.zendenia.core.base.IAuthMgr;
import com.zendenia.core.base.IBaseMgr;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.base.bo.Permission;
import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventLogic;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.IExecutionUnitMgr;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.ui.internal.transferobj.IPermissionsTransferObj;
import com.zendenia.util.Assert;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of {@link IBaseUiMgr}, which provides help for UI operations on events and permissions.
 */
public final class BaseUiMgr implements IBaseUiMgr {

    private IBaseMgr baseMgr;
    
    private IExecutionUnitMgr executionUnitMgr;
    
    private IAuthMgr authMgr;
    
    /**
     * These are the map keys for the result of changeSetPermissionsForObj: the candidate
     * permissions not yet held, and the object's current permissions.
     */
    public static final String PERMISSIONS_ALL = "All Permissions";
    
    public static final String PERMISSIONS_INITIAL = "Initial Permissions";

	/**
	 * A null parent is always allowed, and execution events never get one. Otherwise every
	 * triggered execution unit and every participating event must belong to the same group as
	 * parent. For example, with parent G and triggers in groups G and H, the result is false.
	 */
	@Override
	public boolean eventCanHaveParent(ObjEvent event, ObjGroup parent) throws AgileException {
        Assert.isNotNull(event, "Cannot have a null Obj as parameter");
        if (parent == null) {
            return true;
        }
        if (Enms.EVENT_EXECUTION.equals(event.getObjType())) {
            return false;
        }
        Set<ObjExecutionUnit> triggered = event.getTriggers();
        if (!(triggered.isEmpty())) {
            for (ObjExecutionUnit executionUnit: triggered) {
                if (!parent.equals(executionUnit.getGroup())) {
                    return false;
                }
            }
        }
        
        Set<ObjEventLogic> participations = event.getParticipations();
        if (!(participations.isEmpty())) {
            for (ObjEvent participation: participations) {
                if (!parent.equals(participation.getGroup())) {
                    return false;
                }
            }
        }
        return true;
	}


	@Override
	public <T extends IPermissionsTransferObj> void changeSetPermissionsForTransferObj(T transferObj, Obj obj) throws AgileException {
        Assert.isNotNull(transferObj, "Cannot have a null Obj as parameter");
        Assert.isNotNull(obj, "Cannot have a null Obj as parameter");
        // Candidates cover every role on obj. Entries equal to ones already on obj are removed, so
        // only new choices remain.
        Collection<Permission> allPermissions = getAuthMgr().createPermissionsForAllRoles(obj);
		allPermissions.removeAll(obj.getPermissions());
		transferObj.setAllPermissions(allPermissions);
		transferObj.setInitialPermissions(obj.getPermissions());
	}
	
	@Override
	public Map<String, Collection<Permission>> changeSetPermissionsForObj(Obj obj) throws AgileException {
		Map<String, Collection<Permission>> returnValue = new HashMap<String, Collection<Permission>>();
        Assert.isNotNull(obj, "Cannot have a null Obj as parameter");
        Collection<Permission> allPermissions = getAuthMgr().createPermissionsForAllRoles(obj);
		allPermissions.removeAll(obj.getPermissions());
		returnValue.put(PERMISSIONS_ALL, allPermissions);
		returnValue.put(PERMISSIONS_INITIAL, obj.getPermissions());
		return returnValue;
	}

    @Override
    public void setPermissionsForExistingRoles(Collection<Permission> allPermissions, Set<Permission> permissions) {
        // The selected set is copied to a list so that indexOf can return the selected instance
        // equal to a candidate. contains and indexOf both rely on equals, and contains also relies
        // on hashCode.
        List<Permission> permList = new ArrayList<Permission>(permissions);
        for (Permission onePerm: allPermissions) {
            if (permissions.contains(onePerm)) {
                // Only the read, write and execute flags are copied. For example, a selected
                // permission with read set and write and execute cleared leaves the equal
                // candidate with only read.
                Permission replPerm = permList.get(permList.indexOf(onePerm));
                onePerm.setPermsRead(replPerm.isPermsRead());
                onePerm.setPermsWrite(replPerm.isPermsWrite());
                onePerm.setPermsExecute(replPerm.isPermsExecute());
            }
        }
    }

    @Override
    public void removeUnselectedPermissions(IPermissionsTransferObj transferObj, Obj obj) throws AgileException {
        // Initial permissions minus those now on obj are deleted. removeAll acts on the collection
        // returned by getInitialPermissions.
        Collection<Permission> toRemove = transferObj.getInitialPermissions();
        toRemove.removeAll(obj.getPermissions());
        for(Permission removePerm: toRemove) {
            getBaseMgr().delete(removePerm);
        }
    }
    

    public IExecutionUnitMgr getExecutionUnitMgr() {
        return executionUnitMgr;
    }
    
    public void setExecutionUnitMgr(IExecutionUnitMgr executionUnitMgr) {
        this.executionUnitMgr = executionUnitMgr;
    }
    
    public void setBaseMgr(IBaseMgr baseMgr) {
        this.baseMgr = baseMgr;
    }

    public IBaseMgr getBaseMgr() {
        return baseMgr;
    }

    public IAuthMgr getAuthMgr() {
        return authMgr;
    }

    public void setAuthMgr(IAuthMgr authMgr) {
        this.authMgr = authMgr;
    }
    
}
