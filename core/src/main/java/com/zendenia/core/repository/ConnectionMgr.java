/*
 * Keeps connection settings as properties files under AWF_HOME/connections and caches each one
 * read by uuid, so every caller gets the same IConnection instance. connect turns a connection
 * into a Hibernate registry, metadata from App's mapping resources, and a SessionFactory with a
 * per-connection interceptor and a custom merge listener, then registers a DAOFactory that
 * getTransaction and the DAO lookups use; disconnect releases all of it. The schema methods run
 * Hibernate's schema tools on the stored metadata, either against the database or into a list of
 * statements. createInitializedRepository creates the tables and then stores the base data in one
 * transaction through the injected managers, which must be set first. File work locks
 * savedConnections, while connect and disconnect lock the instance.
 */
package com.zendenia.core.repository;

import com.zendenia.core.App;
import com.zendenia.core.CorePlugin;
import com.zendenia.core.base.IBaseMgr;
import com.zendenia.core.base.bo.Info;
import com.zendenia.core.base.bo.Lookup;
import com.zendenia.core.base.bo.Role;
import com.zendenia.core.base.bo.User;
import com.zendenia.core.base.dao.DAOFactory;
import com.zendenia.core.base.dao.IBaseDao;
import com.zendenia.core.base.dao.ICoreDAO;
import com.zendenia.core.base.dao.ITransaction;
import com.zendenia.core.calendar.ICalendarMgr;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.key.KeyUtil;
import com.zendenia.core.key.bo.Key;
import com.zendenia.core.reporting.IReportingMgr;
import com.zendenia.core.repository.bo.Connection;
import com.zendenia.core.repository.bo.Driver;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.util.DataEncrypter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URL;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.hibernate.EmptyInterceptor;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.boot.Metadata;
import org.hibernate.boot.MetadataSources;
import org.hibernate.boot.registry.BootstrapServiceRegistry;
import org.hibernate.boot.registry.BootstrapServiceRegistryBuilder;
import org.hibernate.boot.registry.StandardServiceRegistry;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.hibernate.cfg.AvailableSettings;
import org.hibernate.engine.config.spi.ConfigurationService;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.event.internal.DefaultMergeEventListener;
import org.hibernate.event.service.spi.EventListenerRegistry;
import org.hibernate.event.spi.EventType;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.persister.entity.EntityPersister;
import org.hibernate.tool.schema.SourceType;
import org.hibernate.tool.schema.TargetType;
import org.hibernate.tool.schema.internal.ExceptionHandlerHaltImpl;
import org.hibernate.tool.schema.internal.ExceptionHandlerLoggedImpl;
import org.hibernate.tool.schema.spi.ExceptionHandler;
import org.hibernate.tool.schema.spi.ExecutionOptions;
import org.hibernate.tool.schema.spi.SchemaManagementTool;
import org.hibernate.tool.schema.spi.SchemaManagementToolCoordinator;
import org.hibernate.tool.schema.spi.ScriptSourceInput;
import org.hibernate.tool.schema.spi.ScriptTargetOutput;
import org.hibernate.tool.schema.spi.SourceDescriptor;
import org.hibernate.tool.schema.spi.TargetDescriptor;
import org.hibernate.type.Type;

/**
 * The connection manager: connections saved as property files in $AWF_HOME/connections, one
 * Hibernate SessionFactory per connected repository, and the schema built from the mappings that
 * the bundles contribute, for the dialect of the connection's driver.
 */
public class ConnectionMgr implements IConnectionMgr {

	/**
	 * Fixed uuids give the administrator role and the two default users the same identity in every
	 * repository created here; the role's uuid is package-visible.
	 */
	static final String ADMIN_ROLE_UUID = "e84c8fae-71bc-4cd4-9ad4-6a547c791e89";
	private static final String ADMIN_USER_UUID = "8611ec1e-3070-471d-bad3-bb5e10415034";
	private static final String GUEST_USER_UUID = "d51253cf-0ef9-4cb0-8cb0-cfc9554581b0";

	/**
	 * Each entry holds the id stored in the connection file, a display name, the JDBC driver class
	 * and the Hibernate dialect; several ids share one driver class and differ only by dialect.
	 * Arrays.asList gives a fixed-size list, and getDrivers hands out a copy.
	 */
	private static final List<Driver> DRIVERS = Arrays.asList(
			new Driver("hsql", "HSQL", "org.hsqldb.jdbc.JDBCDriver", "org.hibernate.dialect.HSQLDialect"),
			new Driver("mysql", "MySQL", "com.mysql.cj.jdbc.Driver", "org.hibernate.dialect.MySQL57Dialect"),
			new Driver("mssql2000", "Microsoft SQL 2000", "com.microsoft.sqlserver.jdbc.SQLServerDriver", "org.hibernate.dialect.SQLServerDialect"),
			new Driver("mssql2005", "Microsoft SQL 2005", "com.microsoft.sqlserver.jdbc.SQLServerDriver", "org.hibernate.dialect.SQLServer2005Dialect"),
			new Driver("mssql2008", "Microsoft SQL 2008 (JDBC Driver 3.0)", "com.microsoft.sqlserver.jdbc.SQLServerDriver", "org.hibernate.dialect.SQLServer2008Dialect"),
			new Driver("oracle9i", "Oracle9i", "oracle.jdbc.OracleDriver", "org.hibernate.dialect.Oracle9iDialect"),
			new Driver("oracle10g", "Oracle10g", "oracle.jdbc.OracleDriver", "org.hibernate.dialect.Oracle10gDialect"),
			new Driver("postgresql", "PostgreSQL", "org.postgresql.Driver", "org.hibernate.dialect.PostgreSQL95Dialect"),
			new Driver("jtds", "jTDS", "net.sourceforge.jtds.jdbc.Driver", "org.hibernate.dialect.SQLServerDialect"),
			new Driver("db2", "DB2", "com.ibm.db2.jcc.DB2Driver", "org.hibernate.dialect.DB2Dialect"),
			new Driver("odbc", "Sun JDBC", "sun.jdbc.odbc.JdbcOdbcDriver", "org.hibernate.dialect.SQLServerDialect"));

	/** The connected repositories. */
	private final Map<IConnection, Repository> repositories = new ConcurrentHashMap<IConnection, Repository>();

	/** The saved connections read so far, by uuid, so that every caller shares one instance. */
	private final Map<String, IConnection> savedConnections = new HashMap<String, IConnection>();

	/**
	 * Set through the setters below; createInitializedRepository, the base-data methods and the
	 * validation call them, so they must be set before those run.
	 */
	private IBaseMgr baseMgr;
	private ICalendarMgr calendarMgr;
	private IReportingMgr reportingMgr;

	/** What a connected repository holds. */
	private static class Repository {
		/**
		 * disconnect closes the factory and then destroys this registry; the schema tools read its
		 * settings and services and compare against the metadata.
		 */
		final StandardServiceRegistry registry;
		final Metadata metadata;
		final SessionFactory sessionFactory;

		Repository(StandardServiceRegistry registry, Metadata metadata, SessionFactory sessionFactory) {
			this.registry = registry;
			this.metadata = metadata;
			this.sessionFactory = sessionFactory;
		}
	}

	/** Binds every entity the repository stores or reads to its connection. */
	private static class RepositoryInterceptor extends EmptyInterceptor {
		private static final long serialVersionUID = 1L;
		/**
		 * transient because the interceptor is Serializable through EmptyInterceptor; the
		 * connection is not part of that state.
		 */
		private final transient IConnection connection;

		RepositoryInterceptor(IConnection connection) {
			this.connection = connection;
		}

		@Override
		public boolean onLoad(Object entity, Serializable id, Object[] state, String[] propertyNames, Type[] types) {
			bind(entity);
			// false tells Hibernate the state array was not changed; only the entity object itself
			// is touched.
			return false;
		}

		@Override
		public boolean onSave(Object entity, Serializable id, Object[] state, String[] propertyNames, Type[] types) {
			bind(entity);
			return false;
		}

		private void bind(Object entity) {
			// An entity already bound to a repository keeps its connection; only unbound ones are
			// given this one.
			if (entity instanceof AgileEntity && ((AgileEntity) entity).getRepository() == null) {
				((AgileEntity) entity).setRepository(connection);
			}
		}
	}

	/**
	 * A merge keeps the stored values of the properties mapped outside the optimistic lock: the
	 * running agent's own writes (agent and service state, last-alive dates, a unit's last
	 * instance), which leave the object's version as it is, so that a console save of an older
	 * copy does not write older run-time values back.
	 */
	private static class RunTimeStateMergeListener extends DefaultMergeEventListener {
		private static final long serialVersionUID = 1L;

		@Override
		@SuppressWarnings("rawtypes")
		protected void copyValues(EntityPersister persister, Object entity, Object target, SessionImplementor source, Map copyCache) {
			// The snapshot must be taken before super.copyValues overwrites the managed target
			// with the detached copy's values.
			Object[] stored = persister.getPropertyValues(target);
			super.copyValues(persister, entity, target, source, copyCache);
			Object[] values = persister.getPropertyValues(target);
			for (int i = 0; i < values.length; i++) {
				// Only properties outside the optimistic lock (not versionable) and not
				// collections get their stored value back; for example, such a property stored as
				// 5 and arriving as 3 stays 5, while a versioned property arriving as 3 becomes 3,
				// and a collection always takes the merged value.
				if (!persister.getPropertyVersionability()[i] && !persister.getPropertyTypes()[i].isCollectionType()) {
					values[i] = stored[i];
				}
			}
			// The adjusted array is written back because getPropertyValues returns values, not a
			// live view of the target.
			persister.setPropertyValues(target, values);
		}
	}

	// ------------------------------------------------------------------ saved connections

	private static File getConnectionsFolder() throws AgileException {
		// A system property wins over the environment variable; with neither set, every file
		// operation fails here before touching the disk.
		String home = System.getProperty("AWF_HOME", System.getenv("AWF_HOME"));
		if (home == null) {
			throw new AgileException("AWF_HOME is not set: the saved repositories cannot be found");
		}
		return new File(home, "connections");
	}

	private static File getFile(File folder, IConnection connection) {
		// The file name comes from the uuid, so renaming a connection rewrites the same file.
		return new File(folder, connection.getUuid() + ".properties");
	}

	@Override
	public List<IConnection> getConnections() throws AgileException {
		// Shared with save and delete, so the folder and the cache change together; the lock is
		// reentrant, so save can call this while holding it.
		synchronized (savedConnections) {
			List<IConnection> connections = new ArrayList<IConnection>();
			// listFiles returns null when the folder is missing or unreadable, which yields an
			// empty list rather than an error.
			File[] files = getConnectionsFolder().listFiles((dir, name) -> name.endsWith(".properties"));
			if (files == null) {
				return connections;
			}
			for (File file : files) {
				Properties properties = new Properties();
				try (InputStream in = new FileInputStream(file)) {
					properties.load(in);
				} catch (IOException e) {
					throw new AgileException("Could not read the repository file " + file, e);
				}
				String uuid = properties.getProperty("uuid");
				// A cache hit returns the instance read earlier without using this file's other
				// values, so a file edited on disk is not re-read while its uuid is cached.
				IConnection connection = savedConnections.get(uuid);
				if (connection == null) {
					connection = read(properties);
					savedConnections.put(uuid, connection);
				}
				connections.add(connection);
			}
			// Case-insensitive by name; String.valueOf turns a null name into "null", which then
			// sorts as that word.
			connections.sort((a, b) -> String.valueOf(a.getName()).compareToIgnoreCase(String.valueOf(b.getName())));
			return connections;
		}
	}

	private Connection read(Properties properties) throws AgileException {
		Connection connection = new Connection();
		connection.setUuid(properties.getProperty("uuid"));
		connection.setName(properties.getProperty("name"));
		// An unknown or missing driver id gives a null driver, which connect later refuses.
		connection.setDriver(getDriverById(properties.getProperty("driver")));
		connection.setUrl(properties.getProperty("url"));
		connection.setUsername(properties.getProperty("username"));
		String password = properties.getProperty("password");
		// The file holds the password encrypted; it is decrypted here and kept in clear in memory.
		connection.setPassword(password == null ? null : DataEncrypter.getInstance().decryptString(password));
		// A missing timeout reads as 0, which connectWithTimeout treats as no limit; a non-numeric
		// value throws NumberFormatException.
		connection.setTimeout(Integer.parseInt(properties.getProperty("timeout", "0")));
		connection.setDefaultUser(properties.getProperty("defaultUser", ""));
		// A connection kept in its file counts as stored (its editor opens clean).
		connection.setVersion(0);
		return connection;
	}

	@Override
	public IConnection getConnectionByName(String name) throws AgileException {
		// Re-reads the folder through getConnections on every call; the match is exact and
		// case-sensitive, and the first match in sorted order is returned.
		for (IConnection connection : getConnections()) {
			if (connection.getName() != null && connection.getName().equals(name)) {
				return connection;
			}
		}
		throw new AgileNoResultException("No repository named " + name);
	}

	@Override
	public void save(IConnection connection) throws AgileException {
		synchronized (savedConnections) {
			// Another uuid with the same name is a conflict; the same uuid is an update of this
			// connection's own file.
			for (IConnection other : getConnections()) {
				if (!other.getUuid().equals(connection.getUuid()) && other.getName() != null
						&& other.getName().equals(connection.getName())) {
					throw new AgileException("A repository named " + connection.getName() + " already exists");
				}
			}
			Properties properties = new Properties();
			// Written unguarded: a connection without a uuid fails here with a
			// NullPointerException from Properties.
			properties.setProperty("uuid", connection.getUuid());
			put(properties, "name", connection.getName());
			put(properties, "driver", connection.getDriver() == null ? null : connection.getDriver().getId());
			put(properties, "url", connection.getUrl());
			put(properties, "username", connection.getUsername());
			put(properties, "password", connection.getPassword() == null ? null
					: DataEncrypter.getInstance().encryptString(connection.getPassword()));
			// The timeout is an int and is always written; the other fields are written through
			// put.
			properties.setProperty("timeout", Integer.toString(connection.getTimeout()));
			put(properties, "defaultUser", connection.getDefaultUser());
			File folder = getConnectionsFolder();
			// If the folder cannot be created, opening the file below fails and is reported as a
			// save error.
			folder.mkdirs();
			// The file is rewritten whole, so properties now null disappear from it and read back
			// as null or their defaults.
			try (OutputStream out = new FileOutputStream(getFile(folder, connection))) {
				properties.store(out, "Repository " + connection.getName());
			} catch (IOException e) {
				throw new AgileException("Could not save the repository " + connection.getName(), e);
			}
			((AgileEntity) connection).setVersion(0);
			savedConnections.put(connection.getUuid(), connection);
		}
	}

	/**
	 * Properties is a Hashtable and rejects null values, so null fields are left out of the file.
	 */
	private static void put(Properties properties, String key, String value) {
		if (value != null) {
			properties.setProperty(key, value);
		}
	}

	@Override
	public void delete(IConnection connection) throws AgileException {
		synchronized (savedConnections) {
			File file = getFile(getConnectionsFolder(), connection);
			// A file that is already gone is not an error; the cache entry is dropped unless the
			// deletion fails. A connected repository stays connected.
			if (file.exists() && !file.delete()) {
				throw new AgileException("Could not delete the repository file " + file);
			}
			savedConnections.remove(connection.getUuid());
		}
	}

	@Override
	public List<Driver> getDrivers() {
		// A copy, since writes to the fixed-size list would otherwise go through to the shared
		// catalogue.
		return new ArrayList<Driver>(DRIVERS);
	}

	@Override
	public Driver getDriverById(String id) {
		for (Driver driver : DRIVERS) {
			// A null id matches no driver and yields null.
			if (driver.getId().equals(id)) {
				return driver;
			}
		}
		return null;
	}

	@Override
	public void testSQLConnection(Driver driver, String url, String username, String password) throws AgileException {
		if (driver == null) {
			throw new AgileException("No driver selected");
		}
		java.sql.Connection jdbc = null;
		try {
			// The driver is loaded through this class's loader and called directly, so it need not
			// be registered with DriverManager.
			java.sql.Driver sqlDriver = (java.sql.Driver) Class.forName(driver.getDriverClass(), true, ConnectionMgr.class.getClassLoader())
					.getDeclaredConstructor().newInstance();
			Properties properties = new Properties();
			put(properties, "user", username);
			put(properties, "password", password);
			jdbc = sqlDriver.connect(url, properties);
			// By the JDBC contract Driver.connect returns null when the URL is not meant for this
			// driver.
			if (jdbc == null) {
				throw new AgileException("The driver " + driver.getName() + " does not accept the URL " + url);
			}
		} catch (ReflectiveOperationException | LinkageError e) {
			throw new AgileException("The driver " + driver.getName() + " (" + driver.getDriverClass() + ") is not available", e);
		} catch (SQLException e) {
			throw new AgileException("Could not connect to " + url, e);
		} finally {
			// The connection only proved that login works; a failure to close it is ignored
			// because the test has already passed.
			if (jdbc != null) {
				try {
					jdbc.close();
				} catch (SQLException e) {
					// the test has succeeded
				}
			}
		}
	}

	// ------------------------------------------------------------------ connecting

	@Override
	public synchronized void connect(IConnection connection) throws AgileException {
		// Connecting twice is a no-op; being synchronized with disconnect keeps two threads from
		// building two factories for one connection.
		if (isConnected(connection)) {
			return;
		}
		Driver driver = connection.getDriver();
		if (driver == null) {
			throw new AgileException("No driver set for repository " + connection.getName());
		}
		StandardServiceRegistry registry = null;
		SessionFactory sessionFactory = null;
		try {
			// Hibernate resolves the driver, the dialect and the mapped classes through this
			// class's loader.
			BootstrapServiceRegistry bootstrap = new BootstrapServiceRegistryBuilder()
					.applyClassLoader(ConnectionMgr.class.getClassLoader()).build();
			StandardServiceRegistryBuilder builder = new StandardServiceRegistryBuilder(bootstrap)
					.applySetting(AvailableSettings.DRIVER, driver.getDriverClass())
					.applySetting(AvailableSettings.DIALECT, driver.getDialect())
					.applySetting(AvailableSettings.URL, connection.getUrl())
					// Hibernate's own pool fails at once when it is empty, and the agent's event service runs a job per event at once
					.applySetting(AvailableSettings.POOL_SIZE, 100);
			if (connection.getUsername() != null) {
				builder.applySetting(AvailableSettings.USER, connection.getUsername());
			}
			if (connection.getPassword() != null) {
				builder.applySetting(AvailableSettings.PASS, connection.getPassword());
			}
			registry = builder.build();
			MetadataSources sources = new MetadataSources(registry);
			for (URL mapping : App.getMappingResources()) {
				sources.addURL(mapping);
			}
			Metadata metadata = sources.buildMetadata();
			// Only mapped classes extending AgileEntity are registered; mappings without a class,
			// or with another type, are skipped.
			for (PersistentClass entity : metadata.getEntityBindings()) {
				if (entity.getMappedClass() != null && AgileEntity.class.isAssignableFrom(entity.getMappedClass())) {
					CorePlugin.getAgileEntityRegistry().register(entity.getMappedClass().asSubclass(AgileEntity.class));
				}
			}
			// One interceptor per factory, so every entity loaded or saved through it is bound to
			// this connection.
			sessionFactory = metadata.getSessionFactoryBuilder().applyInterceptor(new RepositoryInterceptor(connection)).build();
			// Replaces the MERGE listeners before any session exists, so every merge on this
			// repository keeps stored values outside the optimistic lock.
			sessionFactory.unwrap(SessionFactoryImplementor.class).getServiceRegistry().getService(EventListenerRegistry.class)
					.setListeners(EventType.MERGE, new RunTimeStateMergeListener());
			// the database must answer now, not at the first transaction
			try (Session session = sessionFactory.openSession()) {
				// Borrowing a JDBC connection is what reaches the database; getMetaData is only a
				// cheap call on it.
				session.doWork(jdbc -> jdbc.getMetaData());
			}
			// The repository is registered only after everything succeeded, so a failed connect
			// leaves isConnected false and no DAOFactory.
			repositories.put(connection, new Repository(registry, metadata, sessionFactory));
			DAOFactory.register(new DAOFactory(connection, sessionFactory));
		} catch (RuntimeException e) {
			// Released in reverse order of creation: the factory first, then the registry it was
			// built on.
			if (sessionFactory != null) {
				sessionFactory.close();
			}
			if (registry != null) {
				StandardServiceRegistryBuilder.destroy(registry);
			}
			throw new AgileDaoException("Could not connect to repository " + connection.getName(), e);
		}
	}

	@Override
	public void connectWithTimeout(final IConnection connection, final boolean checkInfo) throws AgileException {
		// Shared between the caller and the worker thread: set once the caller gives up, read by
		// the worker after connect returns.
		final AtomicBoolean abandoned = new AtomicBoolean();
		FutureTask<Void> task = new FutureTask<Void>(() -> {
			// connect is synchronized and may outlast the timeout; when it finishes after the
			// caller has given up, the flag makes the worker disconnect again.
			connect(connection);
			if (abandoned.get()) {
				disconnect(connection);
				return null;
			}
			if (checkInfo) {
				// Version check in its own transaction: commit on success, and rollbackIfActive in
				// finally undoes it when the check throws.
				ITransaction tx = getTransaction(connection);
				try {
					checkCurrentInfoWithDb(connection);
					tx.commitTransaction();
				} finally {
					tx.rollbackIfActive();
				}
			}
			return null;
		});
		Thread thread = new Thread(task, "Connect to " + connection.getName());
		// A daemon thread, so a connect that hangs does not keep the JVM alive.
		thread.setDaemon(true);
		thread.start();
		try {
			// Example: a timeout of 5000 waits at most 5 s; 0 or less waits until the worker ends.
			if (connection.getTimeout() > 0) {
				task.get(connection.getTimeout(), TimeUnit.MILLISECONDS);
			} else {
				task.get();
			}
		} catch (TimeoutException e) {
			abandoned.set(true);
			// interrupt only asks the worker to stop; a blocked JDBC call may ignore it.
			thread.interrupt();
			throw new AgileDaoException("Connection to repository " + connection.getName() + " timed out after "
					+ connection.getTimeout() + " ms");
		} catch (InterruptedException e) {
			abandoned.set(true);
			// Restores the interrupt status of the caller, which InterruptedException cleared.
			Thread.currentThread().interrupt();
			throw new AgileDaoException("Interrupted while connecting to repository " + connection.getName(), e);
		} catch (ExecutionException e) {
			// The worker's AgileException, such as a version mismatch, reaches the caller
			// unchanged; any other cause is wrapped.
			if (e.getCause() instanceof AgileException) {
				throw (AgileException) e.getCause();
			}
			throw new AgileDaoException("Could not connect to repository " + connection.getName(), e.getCause());
		}
	}

	@Override
	public synchronized void disconnect(IConnection connection) throws AgileException {
		// Removed first, so isConnected is false at once; the DAOFactory is unregistered even when
		// nothing was connected.
		Repository repository = repositories.remove(connection);
		DAOFactory.unregister(connection);
		if (repository == null) {
			return;
		}
		try {
			String url = connection.getUrl();
			if (url != null && url.startsWith("jdbc:hsqldb:file:")) {
				// closes the database files, so that they can be opened again or removed
				try (Session session = repository.sessionFactory.openSession()) {
					// Uses a session of this factory while it is still open, since the factory is
					// closed only in finally.
					session.doWork(jdbc -> {
						try (Statement statement = jdbc.createStatement()) {
							statement.execute("SHUTDOWN");
						}
					});
				}
			}
		} catch (RuntimeException e) {
			throw new AgileDaoException("Could not close the database of repository " + connection.getName(), e);
		} finally {
			// Runs even when SHUTDOWN failed, so the factory and registry are always released and
			// the repository stays disconnected.
			repository.sessionFactory.close();
			StandardServiceRegistryBuilder.destroy(repository.registry);
		}
	}

	/** Disconnects every connected repository (on shutdown). */
	public void disconnectAll() throws AgileException {
		// A snapshot of the keys, since each disconnect removes its entry; each call takes the
		// instance lock on its own.
		for (IConnection connection : new ArrayList<IConnection>(repositories.keySet())) {
			disconnect(connection);
		}
	}

	@Override
	public boolean isConnected(IConnection connection) {
		// ConcurrentHashMap rejects null keys, so null is answered before the lookup.
		return connection != null && repositories.containsKey(connection);
	}

	@Override
	public IConnection getConnection(AgileEntity entity) {
		// No lookup: returns the connection bound by the interceptor or by the entity's
		// constructor.
		return entity == null ? null : entity.getRepository();
	}

	@Override
	public ITransaction getTransaction(IConnection connection) throws AgileDaoException {
		DAOFactory factory = DAOFactory.get(connection);
		// A null factory means connect has not registered one or disconnect has removed it.
		if (factory == null) {
			throw new AgileDaoException("Not connected to repository " + (connection == null ? null : connection.getName()));
		}
		return factory.beginTransaction();
	}

	@Override
	public <T> T getDAOService(IConnection connection, Class<T> daoInterface) throws AgileDaoException {
		return DAOFactory.getDAOFactory(connection).getDAOService(daoInterface);
	}

	@Override
	public ICoreDAO getCoreDAO(IConnection connection) throws AgileDaoException {
		return getDAOService(connection, ICoreDAO.class);
	}

	// ------------------------------------------------------------------ schema

	private Repository getRepository(IConnection connection) throws AgileDaoException {
		// The null guard avoids ConcurrentHashMap's NullPointerException on a null key.
		Repository repository = connection == null ? null : repositories.get(connection);
		if (repository == null) {
			throw new AgileDaoException("Not connected to repository " + (connection == null ? null : connection.getName()));
		}
		return repository;
	}

	private enum SchemaAction {
		CREATE, DROP, UPDATE
	}

	/**
	 * Runs a schema tool of Hibernate on the repository's mappings: against the database, or into
	 * the returned list of statements.
	 */
	private List<String> runSchemaTool(IConnection connection, SchemaAction action, boolean toDatabase,
			ExceptionHandler exceptionHandler) throws AgileException {
		Repository repository = getRepository(connection);
		final List<String> statements = new ArrayList<String>();
		// With the database target the statements go to the database and this list is returned
		// empty; it fills only for the script target.
		final ScriptTargetOutput output = new ScriptTargetOutput() {
			@Override
			public void prepare() {
			}

			@Override
			public void accept(String command) {
				statements.add(command);
			}

			@Override
			public void release() {
			}
		};
		final EnumSet<TargetType> targets = EnumSet.of(toDatabase ? TargetType.DATABASE : TargetType.SCRIPT);
		TargetDescriptor target = new TargetDescriptor() {
			@Override
			public EnumSet<TargetType> getTargetTypes() {
				return targets;
			}

			@Override
			public ScriptTargetOutput getScriptTargetOutput() {
				return output;
			}
		};
		SourceDescriptor source = new SourceDescriptor() {
			@Override
			public SourceType getSourceType() {
				// Statements come from the mappings alone, which is why no script input is needed.
				return SourceType.METADATA;
			}

			@Override
			public ScriptSourceInput getScriptSourceInput() {
				return null;
			}
		};
		try {
			// The settings the registry was built with (driver, dialect, URL, credentials) tell
			// the tools which database and dialect to use.
			Map<String, Object> settings = new HashMap<String, Object>(
					repository.registry.getService(ConfigurationService.class).getSettings());
			SchemaManagementTool tool = repository.registry.getService(SchemaManagementTool.class);
			// The handler decides what a failing statement does: ExceptionHandlerHaltImpl stops
			// with an exception, ExceptionHandlerLoggedImpl logs it and goes on.
			ExecutionOptions options = SchemaManagementToolCoordinator.buildExecutionOptions(settings, exceptionHandler);
			switch (action) {
			case CREATE:
				tool.getSchemaCreator(settings).doCreation(repository.metadata, options, source, target);
				break;
			case DROP:
				tool.getSchemaDropper(settings).doDrop(repository.metadata, options, source, target);
				break;
			// UPDATE lands here; the migrator compares the metadata with the live schema and takes
			// no source descriptor.
			default:
				tool.getSchemaMigrator(settings).doMigration(repository.metadata, options, target);
			}
		} catch (RuntimeException e) {
			// The action's name appears in lower case, as in "Could not drop the schema of
			// repository X".
			throw new AgileDaoException("Could not " + action.name().toLowerCase() + " the schema of repository "
					+ connection.getName(), e);
		}
		return statements;
	}

	@Override
	public String[] getCreateScript(IConnection connection) throws AgileException {
		// The script variants never touch the database; they only collect the generated
		// statements.
		return runSchemaTool(connection, SchemaAction.CREATE, false, ExceptionHandlerHaltImpl.INSTANCE).toArray(new String[0]);
	}

	@Override
	public String[] getDropScript(IConnection connection) throws AgileException {
		return runSchemaTool(connection, SchemaAction.DROP, false, ExceptionHandlerHaltImpl.INSTANCE).toArray(new String[0]);
	}

	@Override
	public String[] getSchemaUpdateScript(IConnection connection) throws AgileException {
		return runSchemaTool(connection, SchemaAction.UPDATE, false, ExceptionHandlerHaltImpl.INSTANCE).toArray(new String[0]);
	}

	@Override
	public void createBaseRepository(IConnection connection) throws AgileException {
		// Tables only: no base data is stored, and the first failing statement stops the creation
		// with an exception.
		runSchemaTool(connection, SchemaAction.CREATE, true, ExceptionHandlerHaltImpl.INSTANCE);
	}

	/** Statements that fail (a table that is not there) are skipped. */
	@Override
	public void dropRepository(IConnection connection) throws AgileException {
		runSchemaTool(connection, SchemaAction.DROP, true, ExceptionHandlerLoggedImpl.INSTANCE);
	}

	@Override
	public void executeScript(String script, IConnection connection) throws AgileException {
		Repository repository = getRepository(connection);
		final List<String> statements = new ArrayList<String>();
		// One statement per line: a statement spread over several lines is sent line by line.
		// Trailing semicolons are stripped repeatedly, so "DROP TABLE T ;;" becomes "DROP TABLE
		// T"; only lines starting with "--" are skipped.
		for (String line : script.split("\n")) {
			String statement = line.trim();
			while (statement.endsWith(";")) {
				statement = statement.substring(0, statement.length() - 1).trim();
			}
			if (!statement.isEmpty() && !statement.startsWith("--")) {
				statements.add(statement);
			}
		}
		// A one-element array lets the lambda record the statement being run, so the error message
		// can name it; it stays null when the failure comes before the first statement.
		final String[] current = new String[1];
		try (Session session = repository.sessionFactory.openSession()) {
			org.hibernate.Transaction tx = session.beginTransaction();
			try {
				session.doWork(jdbc -> {
					try (Statement st = jdbc.createStatement()) {
						for (String statement : statements) {
							current[0] = statement;
							st.execute(statement);
						}
					}
				});
				// All statements share one transaction and are committed only if every one
				// succeeded.
				tx.commit();
			} finally {
				// After a successful commit canRollback is false; otherwise the transaction is
				// still active and is rolled back.
				if (tx.getStatus().canRollback()) {
					tx.rollback();
				}
			}
		} catch (RuntimeException e) {
			throw new AgileDaoException("Could not execute: " + current[0], e);
		}
	}

	@Override
	public void createInitializedRepository(IConnection connection, String... licenseKeys) throws AgileException {
		// The tables are created before the transaction, so a later failure rolls back the base
		// data but leaves the tables in place.
		createBaseRepository(connection);
		ITransaction tx = getTransaction(connection);
		try {
			getCalendarMgr().createAndPersistBaseCalendar(connection);
			createAndPersistInfo(connection);
			createLookupIds(connection);
			getReportingMgr().createPersistHourMinutes(connection);
			createDefaultUser(connection, "administrator", "guest");
			for (String licenseKey : licenseKeys) {
				Key key = new Key(licenseKey, connection);
				// When a key fails validation with an exception, the finally block rolls back the
				// calendar, users and other data stored in this transaction.
				KeyUtil.validateKey(key);
				getBaseMgr().persist(key);
			}
			tx.commitTransaction();
		} finally {
			tx.rollbackIfActive();
		}
	}

	// ------------------------------------------------------------------ base data

	@Override
	public Info createAndPersistInfo(IConnection connection) throws AgileException {
		Info info = new Info(connection);
		getBaseMgr().persist(info);
		return info;
	}

	@Override
	public void createLookupIds(IConnection connection) throws AgileException {
		for (Lookup lookup : Lookup.createAll()) {
			// createAll takes no connection, so each lookup is bound before persist.
			lookup.setRepository(connection);
			getBaseMgr().persist(lookup);
		}
	}

	@Override
	public void createDefaultUser(IConnection connection, String adminPassword, String guestPassword) throws AgileException {
		Role adminRole = new Role("administrator", connection);
		adminRole.setUuid(ADMIN_ROLE_UUID);
		adminRole.setPermissionCreateAgent(true);
		adminRole.setPermissionCreateTopGroup(true);
		adminRole.setPermissionCreateEntry(true);
		adminRole.setPermissionCreateConfig(true);
		adminRole.setPermissionCreateList(true);
		adminRole.setPermissionCreateTopEvent(true);

		User admin = new User("administrator", connection);
		admin.setUuid(ADMIN_USER_UUID);
		admin.setHash(User.hashPassword(adminPassword));
		// Only the administrator is linked to the role; the guest gets no role.
		adminRole.addUser(admin);

		User guest = new User("guest", connection);
		guest.setUuid(GUEST_USER_UUID);
		guest.setHash(User.hashPassword(guestPassword));

		getBaseMgr().persist(admin);
		getBaseMgr().persist(guest);
		getBaseMgr().persist(adminRole);
	}

	@Override
	public void checkCurrentInfoWithDb(IConnection connection) throws AgileException {
		Collection<Info> infos = getDAOService(connection, IBaseDao.class).findAll(Info.class);
		if (infos.isEmpty()) {
			throw new AgileNoResultException("The repository " + connection.getName() + " holds no version information");
		}
		// Only the first Info returned is checked; checkCurrentVersion is what reports a version
		// mismatch.
		infos.iterator().next().checkCurrentVersion();
	}

	@Override
	public boolean validateConnectionForTablesMainDiagramAndBaseCalendar(IConnection connection) throws AgileException {
		// Finding no Info means the tables exist but were never initialised; missing tables
		// surface as the DAO's own exception.
		if (getDAOService(connection, IBaseDao.class).findAll(Info.class).isEmpty()) {
			throw new AgileNoResultException("The repository " + connection.getName() + " holds no version information");
		}
		// Called only for its exception when the base calendar is missing; the method returns true
		// on every path that does not throw.
		getCalendarMgr().getBaseCalendar(connection);
		return true;
	}

	// ------------------------------------------------------------------ collaborators

	public IBaseMgr getBaseMgr() {
		return baseMgr;
	}

	/**
	 * Setter injection for the managers that persist base data; they are read through the getters
	 * without a null check.
	 */
	public void setBaseMgr(IBaseMgr baseMgr) {
		this.baseMgr = baseMgr;
	}

	public ICalendarMgr getCalendarMgr() {
		return calendarMgr;
	}

	public void setCalendarMgr(ICalendarMgr calendarMgr) {
		this.calendarMgr = calendarMgr;
	}

	public IReportingMgr getReportingMgr() {
		return reportingMgr;
	}

	public void setReportingMgr(IReportingMgr reportingMgr) {
		this.reportingMgr = reportingMgr;
	}
}
