package com.zendenia.core;

import com.zendenia.core.aspects.auth.UserPrincipal;
import com.zendenia.core.base.bo.User;
import com.zendenia.core.repository.bo.IConnection;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.security.auth.Subject;

/**
 * Who is logged in on each connection: the Subject the login put there, with the user's
 * UserPrincipal (and an AdminPrincipal for an administrator).
 */
public class ApplicationContext {

	private static final ApplicationContext INSTANCE = new ApplicationContext();

	private final Map<IConnection, Subject> subjects = new ConcurrentHashMap<IConnection, Subject>();

	private ApplicationContext() {
	}

	public static ApplicationContext getInstance() {
		return INSTANCE;
	}

	/** The Subject logged in on the connection, or null. */
	public Subject getSubject(IConnection connection) {
		return connection == null ? null : subjects.get(connection);
	}

	/** Records the login of the Subject on the connection. */
	public void setSubject(IConnection connection, Subject subject) {
		subjects.put(connection, subject);
	}

	/** The user logged in on the connection, or null. */
	public User getUser(IConnection connection) {
		Subject subject = getSubject(connection);
		if (subject == null) {
			return null;
		}
		for (UserPrincipal principal : subject.getPrincipals(UserPrincipal.class)) {
			return principal.getUser();
		}
		return null;
	}

	/** Forgets the login on the connection. */
	public void logout(IConnection connection) {
		if (connection != null) {
			subjects.remove(connection);
		}
	}
}
