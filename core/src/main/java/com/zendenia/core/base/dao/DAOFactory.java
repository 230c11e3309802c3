package com.zendenia.core.base.dao;

import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.repository.bo.IConnection;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * The DAO factory of one connected repository: it holds the repository's SessionFactory and the
 * transaction each thread runs on it. The connection manager registers a factory when it connects
 * and removes it when it disconnects.
 */
public class DAOFactory implements IDAOFactory {

	private static final Map<IConnection, DAOFactory> FACTORIES = new ConcurrentHashMap<IConnection, DAOFactory>();

	private final IConnection connection;
	private final SessionFactory sessionFactory;
	private final ThreadLocal<HibernateTransaction> current = new ThreadLocal<HibernateTransaction>();
	private final Map<Class<?>, Object> daos = new ConcurrentHashMap<Class<?>, Object>();

	public DAOFactory(IConnection connection, SessionFactory sessionFactory) {
		this.connection = connection;
		this.sessionFactory = sessionFactory;
	}

	/**
	 * The factory of a connected repository.
	 * 
	 * @throws AgileDaoException when the repository is not connected
	 */
	public static IDAOFactory getDAOFactory(IConnection connection) throws AgileDaoException {
		DAOFactory factory = get(connection);
		if (factory == null) {
			throw new AgileDaoException("Not connected to repository " + (connection == null ? null : connection.getName()));
		}
		return factory;
	}

	/** The factory of the repository, or null when it is not connected. */
	public static DAOFactory get(IConnection connection) {
		return connection == null ? null : FACTORIES.get(connection);
	}

	public static void register(DAOFactory factory) {
		FACTORIES.put(factory.getConnection(), factory);
	}

	/** Removes and returns the factory of the repository (null when there was none). */
	public static DAOFactory unregister(IConnection connection) {
		return FACTORIES.remove(connection);
	}

	@Override
	public IConnection getConnection() {
		return connection;
	}

	public SessionFactory getSessionFactory() {
		return sessionFactory;
	}

	/**
	 * Begins a transaction on a new session bound to the current thread, or joins the one already
	 * running on this thread.
	 */
	public ITransaction beginTransaction() throws AgileDaoException {
		HibernateTransaction running = current.get();
		if (running != null) {
			return running.join();
		}
		try {
			HibernateTransaction tx = new HibernateTransaction(this, sessionFactory.openSession());
			current.set(tx);
			return tx;
		} catch (HibernateException e) {
			throw new AgileDaoException("Could not begin a transaction on repository " + connection.getName(), e);
		}
	}

	void unbind(HibernateTransaction tx) {
		if (current.get() == tx) {
			current.remove();
		}
	}

	@Override
	public Session getSession() {
		HibernateTransaction tx = current.get();
		if (tx == null) {
			throw new HibernateException("No transaction is running on repository " + connection.getName() + " in this thread");
		}
		return tx.getSession();
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getDAOService(Class<T> daoInterface) throws AgileDaoException {
		Object dao = daos.get(daoInterface);
		if (dao == null) {
			String simpleName = daoInterface.getSimpleName();
			String implName = daoInterface.getPackage().getName() + ".Hibernate"
					+ (daoInterface.isInterface() && simpleName.startsWith("I") ? simpleName.substring(1) : simpleName);
			try {
				Class<?> implClass = Class.forName(implName, true, daoInterface.getClassLoader());
				dao = implClass.getConstructor(IDAOFactory.class).newInstance(this);
			} catch (ReflectiveOperationException | LinkageError e) {
				throw new AgileDaoException("No DAO implementation " + implName + " for " + daoInterface.getName(), e);
			}
			daos.put(daoInterface, dao);
		}
		return (T) dao;
	}
}
