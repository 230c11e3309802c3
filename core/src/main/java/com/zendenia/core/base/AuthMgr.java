package com.zendenia.core.base;

import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.base.bo.Permission;
import com.zendenia.core.base.bo.Role;
import com.zendenia.core.base.bo.User;
import com.zendenia.core.base.dao.DAOFactory;
import com.zendenia.core.event.bo.ObjEventExecutionUnit;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.service.bo.ObjService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.hibernate.criterion.Restrictions;

/**
 * Permissions of roles on the top objects of a repository (an object inside a group has the
 * permissions of its top group). The create methods return, for each pair, the permission already
 * stored or a new unsaved one.
 */
public class AuthMgr extends BaseMgr implements IAuthMgr {

	@Override
	public List<Permission> getPermissionsByObj(Obj obj) throws AgileException {
		return permissions(obj.getRepository(), "obj", obj);
	}

	@Override
	public List<Permission> getPermissionsByRole(Role role) throws AgileException {
		return permissions(role.getRepository(), "role", role);
	}

	@Override
	public void savePermissions(Obj obj) throws AgileException {
		for (Permission permission : obj.getPermissions()) {
			permission.setObj(obj);
			if (permission.getRepository() == null) {
				permission.setRepository(obj.getRepository());
			}
			if (permission.checkPersisted()) {
				merge(permission);
			} else {
				persist(permission);
			}
		}
	}

	@Override
	public Collection<Permission> createPermissionsForAllRoles(Obj obj) throws AgileException {
		List<Permission> permissions = new ArrayList<Permission>();
		for (Role role : findByClass(obj.getRepository(), Role.class)) {
			permissions.add(permissionOf(role, obj));
		}
		return permissions;
	}

	/** Top objects are those outside any group, but for users, roles, services and generated events. */
	@Override
	public Collection<Permission> createPermissionsForTopObjs(Role role) throws AgileException {
		List<Permission> permissions = new ArrayList<Permission>();
		for (Obj obj : findByClass(role.getRepository(), Obj.class)) {
			if (obj instanceof User || obj instanceof Role || obj instanceof ObjService || obj instanceof ObjEventExecutionUnit
					|| (obj instanceof ObjInstantiable && ((ObjInstantiable) obj).getGroup() != null)) {
				continue;
			}
			permissions.add(permissionOf(role, obj));
		}
		return permissions;
	}

	private static Permission permissionOf(Role role, Obj obj) {
		for (Permission permission : obj.getPermissions()) {
			if (role.equals(permission.getRole())) {
				return permission;
			}
		}
		return new Permission(role, obj);
	}

	@SuppressWarnings("unchecked")
	private static List<Permission> permissions(IConnection connection, String property, AgileEntity value) throws AgileException {
		// an object not stored yet has no stored permission (and Hibernate refuses it in a query)
		if (!value.checkPersisted()) {
			return new ArrayList<Permission>();
		}
		return new ArrayList<Permission>(DAOFactory.getDAOFactory(connection).getSession().createCriteria(Permission.class)
				.add(Restrictions.eq(property, value)).list());
	}
}
