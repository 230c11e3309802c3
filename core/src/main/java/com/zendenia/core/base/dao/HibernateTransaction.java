package com.zendenia.core.base.dao;

import com.zendenia.core.exceptions.AgileDaoException;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * A Hibernate transaction on its own session, bound to the thread that began it until it ends.
 */
class HibernateTransaction implements ITransaction {

	private final DAOFactory factory;
	private final Session session;
	private final Transaction transaction;
	private boolean finished;

	HibernateTransaction(DAOFactory factory, Session session) {
		this.factory = factory;
		this.session = session;
		try {
			this.transaction = session.beginTransaction();
		} catch (HibernateException e) {
			session.close();
			throw e;
		}
	}

	Session getSession() {
		return session;
	}

	/** A handle for code that asks for a transaction while this one runs: it leaves the end to this one. */
	ITransaction join() {
		return new ITransaction() {
			@Override
			public void commitTransaction() {
			}

			@Override
			public void rollbackIfActive() {
			}

			@Override
			public void rollbackTransaction() throws AgileDaoException {
				HibernateTransaction.this.rollbackTransaction();
			}
		};
	}

	@Override
	public void commitTransaction() throws AgileDaoException {
		if (finished) {
			throw new AgileDaoException("The transaction on repository " + factory.getConnection().getName() + " has already ended");
		}
		try {
			transaction.commit();
		} catch (RuntimeException e) {
			try {
				if (transaction.getStatus().canRollback()) {
					transaction.rollback();
				}
			} catch (RuntimeException ignored) {
				// the commit failure is the one reported
			}
			throw new AgileDaoException("Commit failed on repository " + factory.getConnection().getName(), e);
		} finally {
			end();
		}
	}

	@Override
	public void rollbackTransaction() throws AgileDaoException {
		if (finished) {
			return;
		}
		try {
			if (transaction.getStatus().canRollback()) {
				transaction.rollback();
			}
		} catch (RuntimeException e) {
			throw new AgileDaoException("Rollback failed on repository " + factory.getConnection().getName(), e);
		} finally {
			end();
		}
	}

	@Override
	public void rollbackIfActive() throws AgileDaoException {
		rollbackTransaction();
	}

	private void end() {
		finished = true;
		factory.unbind(this);
		if (session.isOpen()) {
			session.close();
		}
	}
}
