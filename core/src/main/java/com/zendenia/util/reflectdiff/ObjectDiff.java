package com.zendenia.util.reflectdiff;

import java.util.Collection;
import java.util.List;

/**
 * The differing properties of one object (the source side) against its counterpart (the target
 * side).
 */
public class ObjectDiff {

	private final Object object;
	private final Object target;
	private final List<PropertyDiff> propertyDiffs;

	public ObjectDiff(Object object, Object target, List<PropertyDiff> propertyDiffs) {
		this.object = object;
		this.target = target;
		this.propertyDiffs = propertyDiffs;
	}

	/**
	 * The source object.
	 */
	public Object getObject() {
		return object;
	}

	public Object getTarget() {
		return target;
	}

	public Collection<PropertyDiff> getPropertyDiffs() {
		return propertyDiffs;
	}

	@Override
	public String toString() {
		return object + ": " + propertyDiffs;
	}
}
