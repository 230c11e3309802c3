package com.zendenia.core.aspects.auth;

import com.zendenia.core.App;
import com.zendenia.core.ApplicationContext;
import com.zendenia.core.agent.bo.AbstractAgent;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.base.bo.Permission;
import com.zendenia.core.base.bo.Role;
import com.zendenia.core.configuration.bo.AbstractConfiguration;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.list.ListGenerator;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.variable.bo.Entry;

import java.util.Collection;

import javax.security.auth.Subject;

/**
 * Permission checks for the user logged in on a connection (the Subject the ApplicationContext
 * keeps for it). An administrator passes every check; a connection nobody logged in on (the
 * agent) is not restricted. Objects inside a group take the permissions of their top group.
 */
public final class AuthUtil {

	/** Codes of checkPermission. */
	public static final int PERSIST = 0;
	public static final int READ = 1;
	public static final int WRITE = 2;
	public static final int EXECUTE = 3;

	private AuthUtil() {
	}

	public static boolean checkAdminPermission(IConnection connection) {
		return checkAdminPermission(connection, false);
	}

	/**
	 * True when the user logged in on the connection is an administrator. allowIfNotLoggedIn is the
	 * answer for a connection without a login yet (one the caller still has to connect).
	 */
	public static boolean checkAdminPermission(IConnection connection, boolean allowIfNotLoggedIn) {
		Subject subject = ApplicationContext.getInstance().getSubject(connection);
		if (subject == null) {
			return allowIfNotLoggedIn;
		}
		return !subject.getPrincipals(AdminPrincipal.class).isEmpty();
	}

	/**
	 * checkFor is PERSIST, READ, WRITE or EXECUTE. Saving an object inside a group needs the write
	 * permission on the top group; saving a top object needs the write permission on it, or the
	 * create permission of its kind when it is new.
	 */
	public static boolean checkPermission(Obj obj, int checkFor) throws AgileException {
		IConnection connection = App.getConnectionMgr().getConnection(obj);
		Subject subject = ApplicationContext.getInstance().getSubject(connection);
		if (isUnrestricted(subject)) {
			return true;
		}
		Obj holder = obj;
		if (obj instanceof ObjInstantiable && ((ObjInstantiable) obj).getGroup() != null) {
			ObjInstantiable top = ((ObjInstantiable) obj).getGroup();
			while (top.getGroup() != null) {
				top = top.getGroup();
			}
			holder = top;
		} else if (checkFor == PERSIST && !obj.checkPersisted()) {
			return checkPermissionPersist(obj.getClass(), connection);
		}
		int flag = checkFor == PERSIST ? WRITE : checkFor;
		Collection<Role> roles = getUser(subject).getUser().getRoles();
		for (Permission permission : holder.getPermissions()) {
			if (roles.contains(permission.getRole()) && isGranted(permission, flag)) {
				return true;
			}
		}
		return false;
	}

	/** Whether the user may create top objects of this class (agents, configurations, entries, lists, events, groups and tasks). */
	public static boolean checkPermissionPersist(Class<? extends AgileEntity> clazz, IConnection connection) throws AgileException {
		Subject subject = ApplicationContext.getInstance().getSubject(connection);
		if (isUnrestricted(subject)) {
			return true;
		}
		for (Role role : getUser(subject).getUser().getRoles()) {
			if ((AbstractAgent.class.isAssignableFrom(clazz) && role.isPermissionCreateAgent())
					|| (AbstractConfiguration.class.isAssignableFrom(clazz) && role.isPermissionCreateConfig())
					|| (Entry.class.isAssignableFrom(clazz) && role.isPermissionCreateEntry())
					|| (ListGenerator.class.isAssignableFrom(clazz) && role.isPermissionCreateList())
					|| (ObjEvent.class.isAssignableFrom(clazz) && role.isPermissionCreateTopEvent())
					|| (ObjExecutionUnit.class.isAssignableFrom(clazz) && role.isPermissionCreateTopGroup())) {
				return true;
			}
		}
		return false;
	}

	private static boolean isUnrestricted(Subject subject) {
		return subject == null || !subject.getPrincipals(AdminPrincipal.class).isEmpty();
	}

	private static UserPrincipal getUser(Subject subject) throws AgileException {
		for (UserPrincipal principal : subject.getPrincipals(UserPrincipal.class)) {
			return principal;
		}
		throw new AgileException("No user is logged in");
	}

	private static boolean isGranted(Permission permission, int checkFor) {
		switch (checkFor) {
		case READ:
			return permission.isPermsRead();
		case WRITE:
			return permission.isPermsWrite();
		case EXECUTE:
			return permission.isPermsExecute();
		default:
			return false;
		}
	}
}
