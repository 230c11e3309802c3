/*
 * Holds the connection settings of one SQL database and back-links to the tasks, events and list
 * generators that use it. Both constructors set the object type; the repository one calls the
 * no-arg one first, so the type is set either way. clone gives the copy its own sets, and
 * dissociate unhooks every user. diff and patch handle the four connection fields after the base
 * class has handled its own.
 */
package com.zendenia.sql.bo;

import com.zendenia.core.configuration.bo.AbstractConfiguration;
import com.zendenia.core.properties.DefaultEntityProperties;
import com.zendenia.core.properties.PropertyWrapper;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.CoreDiffUtil;
import com.zendenia.core.transfer.Diff;
import com.zendenia.sql.enumeration.Enms;
import com.zendenia.util.ExposedProperty;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A database the SQL tasks, events and list generators run their statements on: its JDBC URL, the
 * id of a driver of the repository's driver list, the user and the password (encrypted with
 * DataEncrypter).
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ObjConfigurationSQL extends AbstractConfiguration {

	private String url;
	private String driverId;
	private String username;
	private String password;
	/** What runs on this database (the other side of their configuration), dropped by dissociate. */
	private Set<TaskSQL> tasks = new HashSet<TaskSQL>();
	private Set<ObjEventSQL> events = new HashSet<ObjEventSQL>();
	private Set<SQLGenerator> generators = new HashSet<SQLGenerator>();

	public ObjConfigurationSQL() {
		setObjType(Enms.CONFIG_SQL);
	}

	public ObjConfigurationSQL(IConnection repository) {
		this();
		setRepository(repository);
	}

	@ExposedProperty(order = 0, shownField = "Url")
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@ExposedProperty(order = 1, shownField = "Driver")
	public String getDriverId() {
		return driverId;
	}

	public void setDriverId(String driverId) {
		this.driverId = driverId;
	}

	@ExposedProperty(order = 2)
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@ExposedProperty(order = 3, shownValue = "*****")
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		ObjConfigurationSQL clone = (ObjConfigurationSQL) super.clone();
		// The sets are copied into new HashSets, so adding or removing users on the clone leaves
		// the original's sets alone; the elements themselves are shared, not cloned.
		clone.tasks = new HashSet<TaskSQL>(tasks);
		clone.events = new HashSet<ObjEventSQL>(events);
		clone.generators = new HashSet<SQLGenerator>(generators);
		return clone;
	}

	/** The tasks, events and list generators on this database drop it, as other configurations' tasks do. */
	@Override
	public void dissociate() {
		// super runs first. Each user then has its configuration set to null, but the three sets
		// themselves keep their members.
		super.dissociate();
		tasks.forEach(task -> task.setConfiguration(null));
		events.forEach(event -> event.setConfiguration(null));
		generators.forEach(generator -> generator.setConfiguration(null));
	}

	@Override
	public Object getAdapter(Class adapter) {
		if (adapter == PropertyWrapper.class) {
			// Only the PropertyWrapper adapter is handled here; every other type falls through to
			// the base class.
			return DefaultEntityProperties.newPropertyWrapper(this);
		}
		return super.getAdapter(adapter);
	}

	@Override
	public void diff(AgileEntity entity, Set<String> properties, Map<String, Diff> map) {
		super.diff(entity, properties, map);
		// The cast throws ClassCastException if entity is not an ObjConfigurationSQL. Each field
		// is compared with the source's value first and this object's second.
		ObjConfigurationSQL source = (ObjConfigurationSQL) entity;
		CoreDiffUtil.diff("url", properties, map, source.getUrl(), getUrl());
		CoreDiffUtil.diff("driverId", properties, map, source.getDriverId(), getDriverId());
		CoreDiffUtil.diff("username", properties, map, source.getUsername(), getUsername());
		// The password is compared as the stored string, not decrypted.
		CoreDiffUtil.diff("password", properties, map, source.getPassword(), getPassword());
	}

	@Override
	public void patch(AgileEntity entity, Map<String, Diff> diffs) {
		super.patch(entity, diffs);
		ObjConfigurationSQL source = (ObjConfigurationSQL) entity;
		// Only keys present in diffs are copied, and each value comes from source, not from the
		// Diff entry; a missing key leaves the field as it is.
		if (diffs.containsKey("url")) {
			setUrl(source.getUrl());
		}
		if (diffs.containsKey("driverId")) {
			setDriverId(source.getDriverId());
		}
		if (diffs.containsKey("username")) {
			setUsername(source.getUsername());
		}
		if (diffs.containsKey("password")) {
			setPassword(source.getPassword());
		}
	}
}
