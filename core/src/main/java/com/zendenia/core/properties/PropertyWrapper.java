package com.zendenia.core.properties;

import com.zendenia.util.reflectdiff.FormattedProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * The properties of an entity as shown in the properties view: its own, then those of the
 * entities it refers to (references), each under its own name.
 */
public class PropertyWrapper {

	private final String name;
	private final List<FormattedProperty> properties;
	private final List<PropertyWrapper> references = new ArrayList<PropertyWrapper>();

	public PropertyWrapper(String name, List<FormattedProperty> properties) {
		this.name = name;
		this.properties = properties;
	}

	public String getName() {
		return name;
	}

	public List<FormattedProperty> getProperties() {
		return properties;
	}

	public List<PropertyWrapper> getReferences() {
		return references;
	}

	public void addReference(PropertyWrapper reference) {
		references.add(reference);
	}
}
