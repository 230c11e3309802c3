/*
 * Adds a password to a variable text and includes it in equality and hashing, so two protected
 * variables with the same text but different passwords are unequal. JAXB reads and writes it
 * through property access, with the password as an XML attribute.
 */
package com.zendenia.core.variable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A variable text with a password, stored as a value type of the object that holds it.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class VariableProtected extends Variable implements IVariableProtected {

	private String password;

	public VariableProtected() {
		super();
	}

	public VariableProtected(String value, String password) {
		super(value);
		this.password = password;
	}

	@XmlAttribute
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public int hashCode() {
		// A null password adds 0, which matches equals, where two null passwords count as equal.
		return 31 * super.hashCode() + (password == null ? 0 : password.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		// The cast is reached only when super.equals accepted obj; if that accepted an object of
		// another class, this line would throw ClassCastException.
		String other = ((VariableProtected) obj).password;
		return password == null ? other == null : password.equals(other);
	}
}
