package com.zendenia.util.reflectdiff;

/**
 * A property whose value differs between the source and the target object.
 */
public class PropertyDiff {

	private final Property propertySource;
	private final Property propertyTarget;

	public PropertyDiff(Property propertySource, Property propertyTarget) {
		this.propertySource = propertySource;
		this.propertyTarget = propertyTarget;
	}

	public Property getPropertySource() {
		return propertySource;
	}

	public Property getPropertyTarget() {
		return propertyTarget;
	}

	@Override
	public String toString() {
		return propertySource + " -> " + propertyTarget;
	}
}
