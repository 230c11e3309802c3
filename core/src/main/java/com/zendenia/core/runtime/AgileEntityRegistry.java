package com.zendenia.core.runtime;

import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The entity classes known to the running application (those the bundles map), so that the whole
 * content of a repository can be walked class by class.
 */
public class AgileEntityRegistry {

	private final Set<Class<? extends AgileEntity>> entityClasses = new LinkedHashSet<Class<? extends AgileEntity>>();

	public synchronized void register(Class<? extends AgileEntity> entityClass) {
		entityClasses.add(entityClass);
	}

	public synchronized void unregister(Class<? extends AgileEntity> entityClass) {
		entityClasses.remove(entityClass);
	}

	public synchronized Set<Class<? extends AgileEntity>> getAgileEntitySet() {
		return Collections.unmodifiableSet(new LinkedHashSet<Class<? extends AgileEntity>>(entityClasses));
	}

	/** The registered classes that can have instances (not abstract), in registration order. */
	public synchronized Set<Class<? extends AgileEntity>> getConcreteAgileEntitySet() {
		Set<Class<? extends AgileEntity>> concrete = new LinkedHashSet<Class<? extends AgileEntity>>();
		for (Class<? extends AgileEntity> entityClass : entityClasses) {
			if (!Modifier.isAbstract(entityClass.getModifiers()) && !entityClass.isInterface()) {
				concrete.add(entityClass);
			}
		}
		return concrete;
	}
}
