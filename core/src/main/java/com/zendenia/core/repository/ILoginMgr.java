package com.zendenia.core.repository;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;

/**
 * Logs a user of a repository in on its connection.
 */
public interface ILoginMgr {

	/**
	 * Checks the user's password against the connected repository and records the login (a Subject
	 * with the user's UserPrincipal, plus an AdminPrincipal for an administrator) in the
	 * ApplicationContext.
	 */
	void login(IConnection connection, String username, String password) throws AgileException;
}
