package com.zendenia.core.properties;

import com.zendenia.core.base.bo.Obj;
import com.zendenia.util.reflectdiff.ReflectHelper;

/**
 * Builds the PropertyWrapper of an entity from its getters marked with ExposedProperty.
 */
public final class DefaultEntityProperties {

	private DefaultEntityProperties() {
	}

	/** Named after the object (its name when it is an Obj). */
	public static PropertyWrapper newPropertyWrapper(Object entity) {
		String name = entity instanceof Obj && ((Obj) entity).getName() != null ? ((Obj) entity).getName()
				: entity.getClass().getSimpleName();
		return newPropertyWrapper(name, entity);
	}

	public static PropertyWrapper newPropertyWrapper(String name, Object entity) {
		return new PropertyWrapper(name, ReflectHelper.getFormattedProperties(entity));
	}
}
