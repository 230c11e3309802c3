package com.zendenia.core.enumeration;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A typed constant with an int key (what is stored) and a display name. The constants are the
 * public static final fields of each subclass (or, for EnmType, of the Enms classes); instances
 * equal each other by class and key, so a copy read from XML or from the database equals its
 * constant.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class AgileEnumeration implements Serializable, Comparable<AgileEnumeration> {

	private static final long serialVersionUID = 1L;

	/**
	 * Every constant made with the (key, name) constructor, by its class and key.
	 */
	private static final Map<Class<?>, Map<Integer, AgileEnumeration>> REGISTRY = new ConcurrentHashMap<>();

	private Integer key;
	private String name;

	/**
	 * For JAXB and for copies made by reflection; such instances are not registered.
	 */
	public AgileEnumeration() {
	}

	public AgileEnumeration(int key, String name) {
		this.key = key;
		this.name = name;
		REGISTRY.computeIfAbsent(getClass(), c -> new ConcurrentHashMap<>()).putIfAbsent(key, this);
	}

	public Integer getKey() {
		return key;
	}

	public void setKey(Integer key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The constants of a class, in key order: its registered instances together with the
	 * public static final fields of the class that hold instances of it.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends AgileEnumeration> List<T> getInstances(Class<T> enumerationClass) {
		initialize(enumerationClass);
		List<T> result = new ArrayList<T>();
		for (Field field : enumerationClass.getFields()) {
			int mod = field.getModifiers();
			if (Modifier.isStatic(mod) && Modifier.isFinal(mod) && enumerationClass.isAssignableFrom(field.getType())) {
				try {
					T value = (T) field.get(null);
					if (value != null && value.getClass() == enumerationClass && !result.contains(value)) {
						result.add(value);
					}
				} catch (IllegalAccessException e) {
					// public fields only
				}
			}
		}
		Map<Integer, AgileEnumeration> registered = REGISTRY.get(enumerationClass);
		if (registered != null) {
			for (AgileEnumeration value : registered.values()) {
				if (!result.contains(value)) {
					result.add((T) value);
				}
			}
		}
		result.sort(Comparator.comparing(AgileEnumeration::getKey));
		return result;
	}

	/**
	 * The constant of the class with this key. A key that no loaded constant has gives a new
	 * unregistered instance with that key and no name (it still equals the constant once that
	 * constant's holder class is loaded), so stored values never fail to read.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends AgileEnumeration> T getByKey(Class<T> enumerationClass, Integer key) {
		if (key == null) {
			return null;
		}
		initialize(enumerationClass);
		Map<Integer, AgileEnumeration> registered = REGISTRY.get(enumerationClass);
		AgileEnumeration value = registered == null ? null : registered.get(key);
		if (value != null) {
			return (T) value;
		}
		try {
			T copy = enumerationClass.getDeclaredConstructor().newInstance();
			copy.setKey(key);
			return copy;
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot create " + enumerationClass.getName() + " with key " + key, e);
		}
	}

	/**
	 * The constant of the class with this name, or null.
	 */
	public static <T extends AgileEnumeration> T getByName(Class<T> enumerationClass, String name) {
		for (T value : getInstances(enumerationClass)) {
			if (value.getName() != null && value.getName().equals(name)) {
				return value;
			}
		}
		return null;
	}

	/**
	 * Runs the static initializer of the class, which creates and registers its constants; for
	 * EnmType also that of the core's Enms.
	 */
	private static void initialize(Class<?> enumerationClass) {
		try {
			Class.forName(enumerationClass.getName(), true, enumerationClass.getClassLoader());
			if (EnmType.class.isAssignableFrom(enumerationClass)) {
				Class.forName(Enms.class.getName(), true, Enms.class.getClassLoader());
			}
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Orders by name, so lists of constants read alphabetically.
	 */
	@Override
	public int compareTo(AgileEnumeration other) {
		String a = getName() == null ? "" : getName();
		String b = other.getName() == null ? "" : other.getName();
		int result = a.compareTo(b);
		if (result == 0 && getKey() != null && other.getKey() != null) {
			result = getKey().compareTo(other.getKey());
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		AgileEnumeration other = (AgileEnumeration) obj;
		return key == null ? other.key == null : key.equals(other.key);
	}

	@Override
	public int hashCode() {
		return key == null ? 0 : key.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
