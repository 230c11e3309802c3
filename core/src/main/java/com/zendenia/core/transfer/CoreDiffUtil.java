package com.zendenia.core.transfer;

import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.variable.IVariable;
import com.zendenia.core.variable.IVariableProtected;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Helpers of the entities' diff methods: compare two values of a property and record a Diff when
 * they differ.
 */
public final class CoreDiffUtil {

	private CoreDiffUtil() {
	}

	/** True when the property is to be compared, i.e. it is not among the excluded ones. */
	public static boolean checkProperty(String property, Set<String> excludedProperties) {
		return excludedProperties == null || !excludedProperties.contains(property);
	}

	/**
	 * Puts a Diff under property in diffs when the property is not excluded and the source value
	 * differs from the target value.
	 */
	public static void diff(String property, Set<String> excludedProperties, Map<String, Diff> diffs,
			Object source, Object target) {
		if (checkProperty(property, excludedProperties) && !isEqual(source, target)) {
			diffs.put(property, new Diff(property, toText(source), toText(target)));
		}
	}

	/**
	 * Like diff for a property that references another entity: the two sides are the same when they
	 * reference the same entity (same uuid).
	 */
	public static void diffReference(String property, Set<String> excludedProperties, Map<String, Diff> diffs,
			AgileEntity source, AgileEntity target) {
		String s = source == null ? null : source.getUuid();
		String t = target == null ? null : target.getUuid();
		if (checkProperty(property, excludedProperties) && !isEqual(s, t)) {
			diffs.put(property, new Diff(property, toText(source), toText(target)));
		}
	}

	/**
	 * Like diffReference for a collection of references: the same when both reference the same
	 * entities, in any order.
	 */
	public static void diffReferences(String property, Set<String> excludedProperties, Map<String, Diff> diffs,
			Collection<? extends AgileEntity> source, Collection<? extends AgileEntity> target) {
		if (checkProperty(property, excludedProperties) && !uuids(source).equals(uuids(target))) {
			diffs.put(property, new Diff(property, toText(source), toText(target)));
		}
	}

	private static Set<String> uuids(Collection<? extends AgileEntity> entities) {
		Set<String> uuids = new HashSet<String>();
		if (entities != null) {
			for (AgileEntity e : entities) {
				uuids.add(e.getUuid());
			}
		}
		return uuids;
	}

	/**
	 * Compares two values. Empty texts and variables equal null; variables compare by value (and
	 * password); entities (references to other objects, compared on their own) compare by uuid;
	 * collections compare element by element.
	 */
	public static boolean isEqual(Object source, Object target) {
		if (source == target) {
			return true;
		}
		if (isEmpty(source) || isEmpty(target)) {
			return isEmpty(source) && isEmpty(target);
		}
		if (source instanceof IVariable && target instanceof IVariable) {
			IVariable s = (IVariable) source;
			IVariable t = (IVariable) target;
			String sp = s instanceof IVariableProtected ? ((IVariableProtected) s).getPassword() : null;
			String tp = t instanceof IVariableProtected ? ((IVariableProtected) t).getPassword() : null;
			return isEqual(s.getValue(), t.getValue()) && isEqual(sp, tp);
		}
		if (source instanceof AgileEntity && target instanceof AgileEntity) {
			return isEqual(((AgileEntity) source).getUuid(), ((AgileEntity) target).getUuid());
		}
		if (source instanceof Collection && target instanceof Collection) {
			Collection<?> s = (Collection<?>) source;
			Collection<?> t = (Collection<?>) target;
			if (s.size() != t.size()) {
				return false;
			}
			List<Object> left = new ArrayList<Object>(t);
			for (Object o : s) {
				int i = indexOf(left, o);
				if (i < 0) {
					return false;
				}
				left.remove(i);
			}
			return true;
		}
		return source.equals(target);
	}

	private static int indexOf(List<Object> list, Object o) {
		for (int i = 0; i < list.size(); i++) {
			if (isEqual(o, list.get(i))) {
				return i;
			}
		}
		return -1;
	}

	private static boolean isEmpty(Object o) {
		if (o == null) {
			return true;
		}
		if (o instanceof String) {
			return ((String) o).isEmpty();
		}
		if (o instanceof IVariable && !(o instanceof IVariableProtected && ((IVariableProtected) o).getPassword() != null
				&& !((IVariableProtected) o).getPassword().isEmpty())) {
			String v = ((IVariable) o).getValue();
			return v == null || v.isEmpty();
		}
		return false;
	}

	/** The text shown for a value in a Diff. */
	public static String toText(Object value) {
		if (value == null) {
			return "";
		}
		if (value instanceof Obj) {
			String name = ((Obj) value).getName();
			return name != null ? name : ((Obj) value).getUuid();
		}
		if (value instanceof AgileEntity) {
			return ((AgileEntity) value).getUuid();
		}
		if (value instanceof IVariable) {
			String v = ((IVariable) value).getValue();
			return v == null ? "" : v;
		}
		if (value instanceof Date) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
		}
		if (value instanceof Collection) {
			StringBuilder sb = new StringBuilder();
			for (Object o : (Collection<?>) value) {
				if (sb.length() > 0) {
					sb.append(", ");
				}
				sb.append(toText(o));
			}
			return sb.toString();
		}
		return String.valueOf(value);
	}
}
