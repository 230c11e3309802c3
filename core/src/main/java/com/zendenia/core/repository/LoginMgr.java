/*
 * Logs a user in on one repository connection: login reads the users of that name through the
 * connection manager's DAO inside a transaction, checks the first one's password, builds a Subject
 * from the user and its roles, commits, and only then stores the Subject for that connection. The
 * connection manager comes through setConnectionMgr and must be set before login.
 */
package com.zendenia.core.repository;

import com.zendenia.core.ApplicationContext;
import com.zendenia.core.aspects.auth.AdminPrincipal;
import com.zendenia.core.aspects.auth.UserPrincipal;
import com.zendenia.core.base.bo.Role;
import com.zendenia.core.base.bo.User;
import com.zendenia.core.base.dao.IBaseDao;
import com.zendenia.core.base.dao.ITransaction;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;

import java.util.List;

import javax.security.auth.Subject;

/**
 * The implementation of ILoginMgr: the password must match the user's hash (User.checkPassword); a
 * user with the administrator role is an administrator.
 */
public class LoginMgr implements ILoginMgr {

	private IConnectionMgr connectionMgr;

	@Override
	public void login(IConnection connection, String username, String password) throws AgileException {
		ITransaction tx = getConnectionMgr().getTransaction(connection);
		try {
			List<User> users = getConnectionMgr().getDAOService(connection, IBaseDao.class).findByName(User.class, username);
			// An unknown name and a wrong password raise the same exception; only the first user
			// found is checked, and a null password is checked as an empty string.
			if (users.isEmpty() || !users.get(0).checkPassword(password == null ? "" : password)) {
				throw new AgileException("Invalid user name or password");
			}
			User user = users.get(0);
			user.initialize();
			Subject subject = new Subject();
			subject.getPrincipals().add(new UserPrincipal(user));
			for (Role role : user.getRoles()) {
				if (ConnectionMgr.ADMIN_ROLE_UUID.equals(role.getUuid())) {
					subject.getPrincipals().add(new AdminPrincipal(user));
				}
			}
			// The commit comes before the Subject is stored, so a failure up to here leaves the
			// context unchanged.
			tx.commitTransaction();
			ApplicationContext.getInstance().setSubject(connection, subject);
		} finally {
			tx.rollbackIfActive();
		}
	}

	public IConnectionMgr getConnectionMgr() {
		return connectionMgr;
	}

	public void setConnectionMgr(IConnectionMgr connectionMgr) {
		this.connectionMgr = connectionMgr;
	}
}
