package com.zendenia.core.base.dao;

import com.zendenia.core.exceptions.AgileDaoException;

/**
 * A transaction on one repository, bound to the current thread. A transaction asked for while one
 * is already running on the same thread and repository joins it: its commit and rollbackIfActive
 * leave the work to the outer transaction.
 */
public interface ITransaction {

	/** Commits and closes the session (the objects read become detached). */
	void commitTransaction() throws AgileDaoException;

	/** Rolls back and closes the session. */
	void rollbackTransaction() throws AgileDaoException;

	/** Rolls back if neither committed nor rolled back yet; does nothing otherwise. */
	void rollbackIfActive() throws AgileDaoException;
}
