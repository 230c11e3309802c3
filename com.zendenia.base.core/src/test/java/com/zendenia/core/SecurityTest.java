/*
 * Builds a user, a role holding the user, a group and a Permission linking role and group, logs in
 * through the login manager, then asks AuthUtil, which judges against the user logged in on that
 * connection. The first test contrasts a read-only operator with the built-in administrator and
 * checks that logout leaves no user and no admin right. The second gives a role write on a group
 * and the right to create top groups, and checks persist, execute and group-creation rights.
 */
package com.zendenia.core;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendenia.core.aspects.auth.AuthUtil;
import com.zendenia.core.base.bo.Permission;
import com.zendenia.core.base.bo.Role;
import com.zendenia.core.base.bo.User;
import com.zendenia.core.businesslogic.IBusinessLogicInternal;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.taskdelay.bo.TaskDelay;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.Test;

/** Permission checks for the user logged in on a connection, as the console makes them. */
public class SecurityTest {

	@Test
	public void userWithoutPermissionIsRefusedAndAdministratorIsNot() throws Exception {
		IBusinessLogicInternal bli = App.getBusinessLogicInternal();
		IConnection connection = TestRepository.create();
		User bob = ObjFactory.createUser("bob", connection);
		// The stored hash is the plain SHA-1 hex of the password; login with that password
		// succeeds below while a wrong one throws.
		bob.setHash(DigestUtils.sha1Hex("secret"));
		Role operators = ObjFactory.createRole("operators", connection);
		operators.addUser(bob);
		ObjGroup nightly = ObjFactory.createGroup("nightly", connection);
		// Role and group are persisted before the Permission that refers to both.
		bli.persist(bob, operators, nightly);
		Permission readOnly = new Permission(operators, nightly);
		readOnly.setPermsRead(true);
		bli.persist(readOnly);
		ObjGroup group = bli.findByUuid(nightly);
		// The task is never persisted; its rights come from the group it is set in.
		ObjTaskDefinition<TaskDelay> task = ObjFactory.createTask("wait", connection, new TaskDelay());
		task.setGroup(group);

		assertThrows(AgileException.class, () -> App.getLoginMgr().login(connection, "bob", "wrong"));
		App.getLoginMgr().login(connection, "bob", "secret");
		// Read only: read is granted, but not write, not persisting a task in the group, not
		// creating a group and not admin.
		assertTrue(AuthUtil.checkPermission(group, AuthUtil.READ));
		assertFalse(AuthUtil.checkPermission(group, AuthUtil.WRITE));
		assertFalse(AuthUtil.checkPermission(task, AuthUtil.PERSIST));
		assertFalse(AuthUtil.checkPermissionPersist(ObjGroup.class, connection));
		assertFalse(AuthUtil.checkAdminPermission(connection));

		// Logging in again on the same connection replaces bob with the administrator for the
		// checks that follow.
		App.getLoginMgr().login(connection, "administrator", "administrator");
		// The built-in account's hash is salted; bob's bare SHA-1, as earlier repositories store it, still logs in above.
		assertNotEquals(DigestUtils.sha1Hex("administrator"), ApplicationContext.getInstance().getUser(connection).getHash());
		assertTrue(AuthUtil.checkPermission(group, AuthUtil.WRITE));
		assertTrue(AuthUtil.checkPermission(task, AuthUtil.PERSIST));
		assertTrue(AuthUtil.checkPermissionPersist(ObjGroup.class, connection));
		assertTrue(AuthUtil.checkAdminPermission(connection));

		ApplicationContext.getInstance().logout(connection);
		assertNull(ApplicationContext.getInstance().getUser(connection));
		assertFalse(AuthUtil.checkAdminPermission(connection));
	}

	@Test
	public void roleMayBeGivenTheWriteAndCreatePermissions() throws Exception {
		IBusinessLogicInternal bli = App.getBusinessLogicInternal();
		IConnection connection = TestRepository.create();
		User ann = ObjFactory.createUser("ann", connection);
		ann.setHash(DigestUtils.sha1Hex("pw"));
		Role designers = ObjFactory.createRole("designers", connection);
		// This is what lets checkPermissionPersist for ObjGroup return true at the end.
		designers.setPermissionCreateTopGroup(true);
		designers.addUser(ann);
		ObjGroup nightly = ObjFactory.createGroup("nightly", connection);
		bli.persist(ann, designers, nightly);
		Permission write = new Permission(designers, nightly);
		write.setPermsWrite(true);
		bli.persist(write);
		ObjTaskDefinition<TaskDelay> task = ObjFactory.createTask("wait", connection, new TaskDelay());
		task.setGroup(bli.findByUuid(nightly));

		App.getLoginMgr().login(connection, "ann", "pw");
		assertTrue(AuthUtil.checkPermission(task, AuthUtil.PERSIST));
		// Write on the group allows persisting the task but not executing it.
		assertFalse(AuthUtil.checkPermission(task, AuthUtil.EXECUTE));
		assertTrue(AuthUtil.checkPermissionPersist(ObjGroup.class, connection));
		ApplicationContext.getInstance().logout(connection);
	}
}
