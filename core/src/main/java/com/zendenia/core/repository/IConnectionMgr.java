package com.zendenia.core.repository;

import com.zendenia.core.base.bo.Info;
import com.zendenia.core.base.dao.ICoreDAO;
import com.zendenia.core.base.dao.ITransaction;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.Driver;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;

import java.util.List;

/**
 * The repositories: the saved connections, connecting and the transactions on a connected one,
 * and the schema and base data of a repository.
 */
public interface IConnectionMgr {

	// ---- saved connections

	/** Every connection saved under $AWF_HOME, by name. */
	List<IConnection> getConnections() throws AgileException;

	/**
	 * The saved connection with this name.
	 * 
	 * @throws com.zendenia.core.exceptions.AgileNoResultException when there is none
	 */
	IConnection getConnectionByName(String name) throws AgileException;

	/** Saves the connection (its password encrypted) so that console and agent find it by name. */
	void save(IConnection connection) throws AgileException;

	/** Removes the saved connection. */
	void delete(IConnection connection) throws AgileException;

	/** The database kinds a repository can live on. */
	List<Driver> getDrivers();

	/** The driver with this id, or null. */
	Driver getDriverById(String id);

	/** Opens and closes a plain JDBC connection, to check the settings. */
	void testSQLConnection(Driver driver, String url, String username, String password) throws AgileException;

	// ---- connecting

	/** Builds the repository's SessionFactory from the mappings and checks that the database answers. */
	void connect(IConnection connection) throws AgileException;

	/**
	 * Connects, giving up after the connection's timeout; with checkInfo, then checks the
	 * repository version (AgileVersionMismatchException when it differs).
	 */
	void connectWithTimeout(IConnection connection, boolean checkInfo) throws AgileException;

	void disconnect(IConnection connection) throws AgileException;

	boolean isConnected(IConnection connection);

	/** The repository the entity belongs to. */
	IConnection getConnection(AgileEntity entity);

	/**
	 * Begins a transaction on the connected repository, bound to the current thread (or joins the
	 * one running); the caller commits it and calls rollbackIfActive in finally.
	 */
	ITransaction getTransaction(IConnection connection) throws AgileDaoException;

	<T> T getDAOService(IConnection connection, Class<T> daoInterface) throws AgileDaoException;

	ICoreDAO getCoreDAO(IConnection connection) throws AgileDaoException;

	// ---- schema

	/** The statements that create the schema, one per element. */
	String[] getCreateScript(IConnection connection) throws AgileException;

	/** The statements that drop the schema, one per element. */
	String[] getDropScript(IConnection connection) throws AgileException;

	/** The statements that bring the existing schema up to the mappings, one per element. */
	String[] getSchemaUpdateScript(IConnection connection) throws AgileException;

	/** Executes the statements of the script, one per line (empty lines and "--" comments skipped). */
	void executeScript(String script, IConnection connection) throws AgileException;

	/** Creates the tables. */
	void createBaseRepository(IConnection connection) throws AgileException;

	/**
	 * Creates the tables and the base data (base calendar, version information, lookups, hour and
	 * minute table, the administrator and guest users) and stores the license keys.
	 */
	void createInitializedRepository(IConnection connection, String... licenseKeys) throws AgileException;

	/** Drops the tables. */
	void dropRepository(IConnection connection) throws AgileException;

	// ---- base data (inside the caller's transaction)

	/** Stores the version information of this application. */
	Info createAndPersistInfo(IConnection connection) throws AgileException;

	/** Stores a lookup row for every constant of the enumerations. */
	void createLookupIds(IConnection connection) throws AgileException;

	/** Creates the administrator role, the administrator user and the guest user. */
	void createDefaultUser(IConnection connection, String adminPassword, String guestPassword) throws AgileException;

	/**
	 * @throws com.zendenia.core.exceptions.AgileVersionMismatchException when the repository was
	 *             made by another version
	 */
	void checkCurrentInfoWithDb(IConnection connection) throws AgileException;

	/**
	 * True when the tables, the version information and the base calendar are there; throws an
	 * AgileException otherwise.
	 */
	boolean validateConnectionForTablesMainDiagramAndBaseCalendar(IConnection connection) throws AgileException;
}
