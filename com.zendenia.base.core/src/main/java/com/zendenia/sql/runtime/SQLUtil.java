package com.zendenia.sql.runtime;

import com.zendenia.core.App;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.ConnectionMgr;
import com.zendenia.core.repository.bo.Driver;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.variable.IVariable;
import com.zendenia.sql.bo.ObjConfigurationSQL;
import com.zendenia.util.DataEncrypter;
import com.zendenia.util.StringUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * What the SQL task, event and list generator share: the JDBC connection of a configuration and
 * the statement to run. Every failure is an AgileException whose cause tells why.
 */
public final class SQLUtil {

	private static final String CANNOT_RUN = "Cannot run the SQL statement";

	private SQLUtil() {
	}

	/**
	 * Opens a connection on the configuration's database. The driver of its driver id is loaded the
	 * way the repository's is (by the core's class loader, which sees the driver bundles), and the
	 * password is decrypted.
	 */
	public static Connection openConnection(ObjConfigurationSQL configuration) throws AgileException {
		if (configuration == null) {
			throw new AgileException(CANNOT_RUN, new IllegalArgumentException("No SQL configuration is set"));
		}
		Driver driver = App.getConnectionMgr().getDriverById(configuration.getDriverId());
		if (driver == null) {
			throw new AgileException(CANNOT_RUN, new IllegalArgumentException("Unknown driver " + configuration.getDriverId()));
		}
		Properties properties = new Properties();
		if (configuration.getUsername() != null) {
			properties.put("user", configuration.getUsername());
		}
		String password = DataEncrypter.getInstance().decryptString(configuration.getPassword());
		if (password != null) {
			properties.put("password", password);
		}
		try {
			java.sql.Driver sqlDriver = (java.sql.Driver) Class.forName(driver.getDriverClass(), true, ConnectionMgr.class.getClassLoader())
					.getDeclaredConstructor().newInstance();
			Connection connection = sqlDriver.connect(configuration.getUrl(), properties);
			if (connection == null) {
				throw new SQLException("The driver " + driver.getName() + " does not accept the URL " + configuration.getUrl());
			}
			return connection;
		} catch (ReflectiveOperationException | LinkageError | SQLException e) {
			throw new AgileException(CANNOT_RUN, e);
		}
	}

	/**
	 * The statement to run: the text of the file when a path is set, else the statement typed in;
	 * the path and the typed statement have their variables expanded as seen from the entity.
	 */
	public static String readStatement(AgileEntity scope, IVariable filePath, String statement) throws AgileException {
		if (filePath != null && !StringUtil.isStringEmptyOrNull(filePath.getValue())) {
			String path = App.getBusinessLogicInternal().expand(filePath.getValue(), scope, false);
			try {
				return new String(Files.readAllBytes(Paths.get(path)));
			} catch (IOException e) {
				throw new AgileException(CANNOT_RUN, e);
			}
		}
		return App.getBusinessLogicInternal().expand(statement, scope, false);
	}

	/** The rows of a query, each column as text (an SQL null as an empty text). */
	public static List<List<String>> query(ObjConfigurationSQL configuration, String sql) throws AgileException {
		try (Connection connection = openConnection(configuration); Statement statement = connection.createStatement()) {
			return readRows(statement.executeQuery(sql));
		} catch (SQLException e) {
			throw new AgileException(CANNOT_RUN, e);
		}
	}

	/** The number of columns of the query's result (whether it has rows or not). */
	public static int columnCount(ObjConfigurationSQL configuration, String sql) throws AgileException {
		try (Connection connection = openConnection(configuration); Statement statement = connection.createStatement()) {
			return statement.executeQuery(sql).getMetaData().getColumnCount();
		} catch (SQLException e) {
			throw new AgileException(CANNOT_RUN, e);
		}
	}

	public static List<List<String>> readRows(ResultSet result) throws SQLException {
		int columns = result.getMetaData().getColumnCount();
		List<List<String>> rows = new ArrayList<List<String>>();
		while (result.next()) {
			List<String> row = new ArrayList<String>();
			for (int i = 1; i <= columns; i++) {
				row.add(StringUtil.makeBlankIfNull(result.getString(i)));
			}
			rows.add(row);
		}
		return rows;
	}
}
