/*
 * Holds a raw variable text and the result of its last expansion. setValue clears that result, so
 * expand falls back to the raw text until an expansion is set again. Equality, hash and string
 * form use only the raw value.
 */
package com.zendenia.core.variable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A variable text stored as a value type (Hibernate component) of the object that holds it.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class Variable implements IVariable, Cloneable {

	private String value;

	/** Result of the last expansion; never stored. */
	private String expandedValue;

	public Variable() {
		this("");
	}

	public Variable(String value) {
		this.value = value;
	}

	@XmlAttribute
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
		// Clearing here keeps expand from returning text expanded from an older value.
		this.expandedValue = null;
	}

	public String expand() {
		return expandedValue != null ? expandedValue : value;
	}

	@XmlTransient
	public String getExpandedValue() {
		return expandedValue;
	}

	public void setExpandedValue(String expandedValue) {
		this.expandedValue = expandedValue;
	}

	@Override
	public Object clone() {
		try {
			// A field-by-field copy, so the clone also keeps the cached expansion.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public int hashCode() {
		// Uses only value, matching equals, so two variables with different expansions are still
		// equal.
		return value == null ? 0 : value.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		Variable other = (Variable) obj;
		return value == null ? other.value == null : value.equals(other.value);
	}

	@Override
	public String toString() {
		return value;
	}
}
