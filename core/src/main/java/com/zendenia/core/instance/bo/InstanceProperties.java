package com.zendenia.core.instance.bo;

import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Values an event job keeps between two evaluations of an instance (for example the last change
 * date of a watched file), by name.
 */
public class InstanceProperties extends AgileEntity {

	private String instanceUuid;
	private Map<String, String> properties = new HashMap<String, String>();

	public InstanceProperties() {
	}

	public InstanceProperties(IConnection repository, String instanceUuid) {
		setRepository(repository);
		this.instanceUuid = instanceUuid;
	}

	/** Uuid of the instance these values belong to. */
	public String getInstanceUuid() {
		return instanceUuid;
	}

	public void setInstanceUuid(String instanceUuid) {
		this.instanceUuid = instanceUuid;
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}

	public String getProperty(String name) {
		return properties.get(name);
	}

	public void setProperty(String name, String value) {
		properties.put(name, value);
	}

	@Override
	public void initialize() {
		super.initialize();
		properties.size();
	}
}
