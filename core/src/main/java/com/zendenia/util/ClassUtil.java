package com.zendenia.util;

import org.hibernate.proxy.HibernateProxyHelper;

/**
 * Class helpers.
 */
public final class ClassUtil {

	private ClassUtil() {
	}

	/**
	 * The class of the object, or of the entity a Hibernate proxy stands for (without loading it).
	 */
	public static Class<?> getClass(Object object) {
		return HibernateProxyHelper.getClassWithoutInitializingProxy(object);
	}
}
