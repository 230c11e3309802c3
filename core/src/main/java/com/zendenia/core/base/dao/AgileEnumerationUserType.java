/*
 * Hibernate maps an enumeration-valued column through this type. setParameterValues runs first
 * with the mapping's parameters and fixes the enumeration class, then nullSafeGet and nullSafeSet
 * convert between an INTEGER column and constants of that class. Values are treated as immutable,
 * so deepCopy, assemble, disassemble and replace hand back the same object.
 */
package com.zendenia.core.base.dao;

import com.zendenia.core.enumeration.AgileEnumeration;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Objects;
import java.util.Properties;

import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.usertype.ParameterizedType;
import org.hibernate.usertype.UserType;

/**
 * Stores an AgileEnumeration as its int key. The parameter "class" names the enumeration class;
 * a stored key is read back as the constant of that class with the key.
 */
public class AgileEnumerationUserType implements UserType, ParameterizedType {

	/**
	 * Until a "class" parameter arrives, lookups by key go to the base class AgileEnumeration
	 * itself.
	 */
	private Class<? extends AgileEnumeration> enumerationClass = AgileEnumeration.class;

	@Override
	public void setParameterValues(Properties parameters) {
		// Null parameters or a missing "class" entry keep the current class.
		String className = parameters == null ? null : parameters.getProperty("class");
		if (className == null) {
			return;
		}
		try {
			enumerationClass = Class.forName(className, true, AgileEnumerationUserType.class.getClassLoader()).asSubclass(AgileEnumeration.class);
		} catch (ClassNotFoundException e) {
			// If this type's own class loader cannot see the class, the thread context class
			// loader is tried. When both fail, the first failure is the one reported. asSubclass
			// throws ClassCastException for a class that does not extend AgileEnumeration.
			try {
				enumerationClass = Class.forName(className, true, Thread.currentThread().getContextClassLoader()).asSubclass(AgileEnumeration.class);
			} catch (ClassNotFoundException e2) {
				throw new HibernateException("Enumeration class not found: " + className, e);
			}
		}
	}

	@Override
	public int[] sqlTypes() {
		return new int[] { Types.INTEGER };
	}

	@Override
	public Class<?> returnedClass() {
		return enumerationClass;
	}

	@Override
	public Object nullSafeGet(ResultSet rs, String[] names, SharedSessionContractImplementor session, Object owner)
			throws HibernateException, SQLException {
		// getInt returns 0 for SQL NULL, so wasNull is what tells a stored key 0 apart from a NULL
		// column.
		int key = rs.getInt(names[0]);
		if (rs.wasNull()) {
			return null;
		}
		return AgileEnumeration.getByKey(enumerationClass, key);
	}

	@Override
	public void nullSafeSet(PreparedStatement st, Object value, int index, SharedSessionContractImplementor session)
			throws HibernateException, SQLException {
		// A constant whose getKey is null is written as NULL, the same as a null value.
		Integer key = value == null ? null : ((AgileEnumeration) value).getKey();
		if (key == null) {
			st.setNull(index, Types.INTEGER);
		} else {
			st.setInt(index, key);
		}
	}

	@Override
	public boolean equals(Object x, Object y) {
		return Objects.equals(x, y);
	}

	@Override
	public int hashCode(Object x) {
		return Objects.hashCode(x);
	}

	/** The constants are shared and never changed, so they need no copy. */
	@Override
	public Object deepCopy(Object value) {
		return value;
	}

	@Override
	public boolean isMutable() {
		return false;
	}

	@Override
	public Serializable disassemble(Object value) {
		return (Serializable) value;
	}

	@Override
	public Object assemble(Serializable cached, Object owner) {
		return cached;
	}

	@Override
	public Object replace(Object original, Object target, Object owner) {
		return original;
	}
}
