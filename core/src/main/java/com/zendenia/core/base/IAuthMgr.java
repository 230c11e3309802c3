package com.zendenia.core.base;

import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.base.bo.Permission;
import com.zendenia.core.base.bo.Role;
import com.zendenia.core.exceptions.AgileException;

import java.util.Collection;
import java.util.List;

/**
 * Permissions of roles on objects.
 */
public interface IAuthMgr {

	List<Permission> getPermissionsByObj(Obj obj) throws AgileException;

	List<Permission> getPermissionsByRole(Role role) throws AgileException;

	/** Persists or merges every permission the object holds. */
	void savePermissions(Obj obj) throws AgileException;

	/** New (unsaved) permissions of every role of the repository on the object. */
	Collection<Permission> createPermissionsForAllRoles(Obj obj) throws AgileException;

	/** New (unsaved) permissions of the role on every top object of its repository. */
	Collection<Permission> createPermissionsForTopObjs(Role role) throws AgileException;
}
