package com.zendenia.util.reflectdiff;

/**
 * An exposed property as shown to the user: its label and its value as text.
 */
public class FormattedProperty {

	private final String name;
	private final String value;
	private final int order;

	public FormattedProperty(String name, String value, int order) {
		this.name = name;
		this.value = value;
		this.order = order;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public int getOrder() {
		return order;
	}

	@Override
	public String toString() {
		return name + ": " + value;
	}
}
