package com.zendenia.core.repository.bo;

/**
 * A database kind a repository can live on: its JDBC driver class and the Hibernate dialect of
 * the schema. Identified by id; shown by name.
 */
public class Driver {

	private final String id;
	private final String name;
	private final String driverClass;
	private final String dialect;

	public Driver(String id, String name, String driverClass, String dialect) {
		this.id = id;
		this.name = name;
		this.driverClass = driverClass;
		this.dialect = dialect;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** Class name of the java.sql.Driver. */
	public String getDriverClass() {
		return driverClass;
	}

	/** Class name of the Hibernate dialect. */
	public String getDialect() {
		return dialect;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Driver && id.equals(((Driver) obj).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
