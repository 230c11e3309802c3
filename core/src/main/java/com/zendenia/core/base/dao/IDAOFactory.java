package com.zendenia.core.base.dao;

import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.repository.bo.IConnection;

import org.hibernate.Session;

/**
 * The DAOs of one connected repository.
 */
public interface IDAOFactory {

	IConnection getConnection();

	/**
	 * The session of the transaction running on the current thread for this repository.
	 * 
	 * @throws org.hibernate.HibernateException when no transaction is running
	 */
	Session getSession();

	/**
	 * The DAO implementing the interface: for pkg.IXxx, the class pkg.HibernateXxx built with this
	 * factory.
	 */
	<T> T getDAOService(Class<T> daoInterface) throws AgileDaoException;
}
