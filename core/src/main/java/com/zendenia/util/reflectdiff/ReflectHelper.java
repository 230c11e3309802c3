package com.zendenia.util.reflectdiff;

import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.util.CalendarUtil;
import com.zendenia.util.ClassUtil;
import com.zendenia.util.DiffExcluded;
import com.zendenia.util.DiffReference;
import com.zendenia.util.ExposedProperty;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Reads and compares objects through their getters.
 * <p>
 * The compared properties are all public no-argument getters (getX, isX) except those marked
 * {@link DiffExcluded} and the bookkeeping of {@link AgileEntity} (uuid, version, repository,
 * import markers): a version bumped by a save elsewhere is no change. A getter marked
 * {@link DiffReference} is compared by the entity it refers to (its uuid). A getter returning an
 * entity with the same uuid on both sides is compared inside: an Obj gets its own ObjectDiff, a
 * part of the object that is no Obj (a task's implementation) adds its differences to the
 * object's, named "part.property". Other values compare with equals (collections by their
 * elements, dates by their time).
 * <p>
 * The shown properties are the getters marked {@link ExposedProperty}, in their order.
 */
public final class ReflectHelper {

	private ReflectHelper() {
	}

	// ------------------------------------------------------------------ comparison

	/**
	 * Compares source with target, and the entities inside them.
	 */
	public static IObjectsDiffs generateDifferences(Object source, Object target) {
		final List<ObjectDiff> result = new ArrayList<ObjectDiff>();
		compare(source, target, result, Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()));
		return new IObjectsDiffs() {
			@Override
			public Collection<ObjectDiff> getObjectsDiffs() {
				return result;
			}

			@Override
			public boolean isEmpty() {
				return result.isEmpty();
			}

			@Override
			public String toString() {
				return result.toString();
			}
		};
	}

	/**
	 * The differing properties of source against target, without looking inside contained
	 * entities.
	 */
	public static List<PropertyDiff> compareProperties(Object source, Object target) {
		List<PropertyDiff> diffs = new ArrayList<PropertyDiff>();
		Map<String, Property> targetProperties = new HashMap<String, Property>();
		if (target != null) {
			for (Property property : getProperties(target)) {
				targetProperties.put(property.getName(), property);
			}
		}
		for (Property sourceProperty : getProperties(source)) {
			Property targetProperty = targetProperties.get(sourceProperty.getName());
			if (targetProperty == null) {
				if (target != null && sourceProperty.getGetter().getDeclaringClass().isInstance(target)) {
					continue;
				}
				targetProperty = new Property(target, sourceProperty.getGetter(), sourceProperty.getName(), null);
			}
			Object a = sourceProperty.getReturnValue();
			Object b = targetProperty.getReturnValue();
			boolean same = isReference(sourceProperty.getGetter()) ? Objects.equals(identity(a), identity(b)) : valuesEqual(a, b);
			if (!same) {
				diffs.add(new PropertyDiff(sourceProperty, targetProperty));
			}
		}
		return diffs;
	}

	private static void compare(Object source, Object target, List<ObjectDiff> result, Set<Object> visited) {
		List<PropertyDiff> diffs = new ArrayList<PropertyDiff>();
		compare(source, target, "", diffs, result, visited);
		if (!diffs.isEmpty()) {
			result.add(new ObjectDiff(source, target, diffs));
		}
	}

	/** Adds to diffs the differing properties of source, each name after the prefix, and those of its parts. */
	private static void compare(Object source, Object target, String prefix, List<PropertyDiff> diffs, List<ObjectDiff> result,
			Set<Object> visited) {
		if (source == null || !visited.add(source)) {
			return;
		}
		for (PropertyDiff diff : compareProperties(source, target)) {
			diffs.add(new PropertyDiff(named(prefix, diff.getPropertySource()), named(prefix, diff.getPropertyTarget())));
		}
		if (target == null) {
			return;
		}
		Map<String, Property> targetProperties = new HashMap<String, Property>();
		for (Property property : getProperties(target)) {
			targetProperties.put(property.getName(), property);
		}
		for (Property sourceProperty : getProperties(source)) {
			Property targetProperty = targetProperties.get(sourceProperty.getName());
			if (targetProperty == null || isReference(sourceProperty.getGetter())) {
				continue;
			}
			Object a = sourceProperty.getReturnValue();
			Object b = targetProperty.getReturnValue();
			if (a instanceof AgileEntity && b instanceof AgileEntity
					&& Objects.equals(((AgileEntity) a).getUuid(), ((AgileEntity) b).getUuid())) {
				if (a instanceof Obj) {
					compare(a, b, result, visited);
				} else {
					compare(a, b, prefix + sourceProperty.getName() + ".", diffs, result, visited);
				}
			}
		}
	}

	private static Property named(String prefix, Property property) {
		return prefix.isEmpty() ? property
				: new Property(property.getObject(), property.getGetter(), prefix + property.getName(), property.getReturnValue());
	}

	/**
	 * The compared properties of the object with their current values, by name.
	 */
	public static List<Property> getProperties(Object object) {
		List<Property> properties = new ArrayList<Property>();
		if (object == null) {
			return properties;
		}
		Class<?> clazz = ClassUtil.getClass(object);
		for (Method getter : getGetters(clazz)) {
			if (getter.getDeclaringClass() == AgileEntity.class || findAnnotation(clazz, getter, DiffExcluded.class) != null) {
				continue;
			}
			try {
				properties.add(new Property(object, getter, propertyName(getter), getter.invoke(object)));
			} catch (IllegalAccessException | InvocationTargetException e) {
				// a getter that cannot be read (for example a lazy value out of its session) is not compared
			}
		}
		return properties;
	}

	/**
	 * Sets the value of the property on the target through its setter, that of a part
	 * ("part.property") on the target's part. Returns false when the target has no setter for it.
	 */
	public static boolean applyProperty(Property property, Object target) throws AgileException {
		String name = property.getName();
		try {
			for (int dot = name.indexOf('.'); dot > 0 && target != null; dot = name.indexOf('.')) {
				target = ClassUtil.getClass(target).getMethod("get" + capitalized(name.substring(0, dot))).invoke(target);
				name = name.substring(dot + 1);
			}
			Method setter = target == null ? null : findSetter(ClassUtil.getClass(target), name, property);
			if (setter == null) {
				return false;
			}
			setter.invoke(target, property.getReturnValue());
			return true;
		} catch (ReflectiveOperationException | IllegalArgumentException e) {
			throw new AgileException("Cannot set the property " + property.getName() + " on " + target, e);
		}
	}

	private static String capitalized(String name) {
		return Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}

	private static Method findSetter(Class<?> clazz, String propertyName, Property property) {
		String name = "set" + capitalized(propertyName);
		Class<?> type = property.getGetter().getReturnType();
		Method candidate = null;
		for (Method method : clazz.getMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == 1 && !Modifier.isStatic(method.getModifiers())) {
				Class<?> parameter = method.getParameterTypes()[0];
				if (parameter.equals(type)) {
					return method;
				}
				Object value = property.getReturnValue();
				if (value == null ? !parameter.isPrimitive() : wrap(parameter).isInstance(value)) {
					candidate = method;
				}
			}
		}
		return candidate;
	}

	private static boolean isReference(Method getter) {
		return findAnnotation(getter.getDeclaringClass(), getter, DiffReference.class) != null;
	}

	/**
	 * What a reference points to: the uuid of an entity, the value itself otherwise.
	 */
	private static Object identity(Object value) {
		return value instanceof AgileEntity ? ((AgileEntity) value).getUuid() : value;
	}

	private static boolean valuesEqual(Object a, Object b) {
		if (a == b) {
			return true;
		}
		if (a == null || b == null) {
			return false;
		}
		if (a instanceof Date && b instanceof Date) {
			return ((Date) a).getTime() == ((Date) b).getTime();
		}
		if (a instanceof Set && b instanceof Collection || a instanceof Collection && b instanceof Set) {
			return new HashSet<Object>((Collection<?>) a).equals(new HashSet<Object>((Collection<?>) b));
		}
		if (a instanceof Collection && b instanceof Collection) {
			return new ArrayList<Object>((Collection<?>) a).equals(new ArrayList<Object>((Collection<?>) b));
		}
		if (a instanceof Map && b instanceof Map) {
			return new HashMap<Object, Object>((Map<?, ?>) a).equals(new HashMap<Object, Object>((Map<?, ?>) b));
		}
		if (a.getClass().isArray() && b.getClass().isArray()) {
			return Arrays.deepEquals(new Object[] { a }, new Object[] { b });
		}
		return a.equals(b);
	}

	// ------------------------------------------------------------------ display

	/**
	 * The exposed properties of the object, in their order.
	 */
	public static List<FormattedProperty> getFormattedProperties(Object object) {
		List<FormattedProperty> properties = new ArrayList<FormattedProperty>();
		if (object == null) {
			return properties;
		}
		Class<?> clazz = ClassUtil.getClass(object);
		for (Method getter : getGetters(clazz)) {
			ExposedProperty exposed = findAnnotation(clazz, getter, ExposedProperty.class);
			if (exposed == null) {
				continue;
			}
			String label = exposed.shownField().isEmpty() ? label(propertyName(getter)) : exposed.shownField();
			String value;
			try {
				Object raw = getter.invoke(object);
				value = exposed.shownValue().isEmpty() || raw == null ? format(raw) : exposed.shownValue();
			} catch (IllegalAccessException | InvocationTargetException e) {
				value = "";
			}
			properties.add(new FormattedProperty(label, value, exposed.order()));
		}
		properties.sort(Comparator.comparingInt(FormattedProperty::getOrder));
		return properties;
	}

	/**
	 * The exposed properties as text, one "label: value" line each.
	 */
	public static String getFormattedPropertiesDetails(Object object) {
		StringBuilder details = new StringBuilder();
		for (FormattedProperty property : getFormattedProperties(object)) {
			details.append(property.getName()).append(": ").append(property.getValue()).append('\n');
		}
		return details.toString();
	}

	private static String format(Object value) {
		if (value == null) {
			return "";
		}
		if (value instanceof Date) {
			return CalendarUtil.formatDateTime((Date) value);
		}
		if (value.getClass().isArray()) {
			List<Object> items = new ArrayList<Object>();
			for (int i = 0; i < Array.getLength(value); i++) {
				items.add(Array.get(value, i));
			}
			value = items;
		}
		if (value instanceof Collection) {
			StringBuilder text = new StringBuilder();
			for (Object item : (Collection<?>) value) {
				if (text.length() > 0) {
					text.append(", ");
				}
				text.append(format(item));
			}
			return text.toString();
		}
		return String.valueOf(value);
	}

	/**
	 * "serverAddress" gives "Server Address".
	 */
	private static String label(String propertyName) {
		StringBuilder label = new StringBuilder();
		for (int i = 0; i < propertyName.length(); i++) {
			char c = propertyName.charAt(i);
			if (i == 0) {
				label.append(Character.toUpperCase(c));
			} else {
				if (Character.isUpperCase(c) && !Character.isUpperCase(propertyName.charAt(i - 1))) {
					label.append(' ');
				}
				label.append(c);
			}
		}
		return label.toString();
	}

	// ------------------------------------------------------------------ getters

	/**
	 * The public no-argument getters of the class, by property name.
	 */
	private static List<Method> getGetters(Class<?> clazz) {
		List<Method> getters = new ArrayList<Method>();
		for (Method method : clazz.getMethods()) {
			if (isGetter(method)) {
				getters.add(method);
			}
		}
		getters.sort(Comparator.comparing(ReflectHelper::propertyName));
		return getters;
	}

	private static boolean isGetter(Method method) {
		if (Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 0 || method.isBridge()
				|| method.isSynthetic() || method.getDeclaringClass() == Object.class) {
			return false;
		}
		String name = method.getName();
		Class<?> type = method.getReturnType();
		if (name.startsWith("get") && name.length() > 3 && type != void.class) {
			return true;
		}
		return name.startsWith("is") && name.length() > 2 && (type == boolean.class || type == Boolean.class);
	}

	/**
	 * "getServerPort" gives "serverPort", "isCancelable" gives "cancelable", "getURL" stays "URL".
	 */
	private static String propertyName(Method getter) {
		String name = getter.getName().substring(getter.getName().startsWith("is") ? 2 : 3);
		if (name.length() > 1 && Character.isUpperCase(name.charAt(0)) && Character.isUpperCase(name.charAt(1))) {
			return name;
		}
		return Character.toLowerCase(name.charAt(0)) + name.substring(1);
	}

	/**
	 * The annotation on the getter or on a getter it overrides.
	 */
	private static <A extends Annotation> A findAnnotation(Class<?> clazz, Method getter, Class<A> annotation) {
		A found = getter.getAnnotation(annotation);
		for (Class<?> c = clazz; found == null && c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				found = c.getDeclaredMethod(getter.getName()).getAnnotation(annotation);
			} catch (NoSuchMethodException e) {
				// not declared at this level
			}
		}
		return found;
	}

	private static Class<?> wrap(Class<?> type) {
		if (!type.isPrimitive()) {
			return type;
		}
		if (type == boolean.class) {
			return Boolean.class;
		}
		if (type == int.class) {
			return Integer.class;
		}
		if (type == long.class) {
			return Long.class;
		}
		if (type == double.class) {
			return Double.class;
		}
		if (type == float.class) {
			return Float.class;
		}
		if (type == short.class) {
			return Short.class;
		}
		if (type == byte.class) {
			return Byte.class;
		}
		return Character.class;
	}
}
