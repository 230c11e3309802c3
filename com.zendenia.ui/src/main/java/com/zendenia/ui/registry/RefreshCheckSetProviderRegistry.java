/*
 * Supplies a new refresh check set provider for an entity's class. On the first lookup, every
 * element of the com.zendenia.ui.RefreshCheckSetProvider extension point is read, and its objClass
 * and refreshCheckSetProvider attributes are loaded into a map from class to provider class. That
 * map is kept in a field and reused by later calls. Each lookup matches the exact class, creates
 * the mapped provider with its no-argument constructor, and passes it to App.setMgrInjections
 * before returning it.
 */
package com.zendenia.ui.registry;

import com.zendenia.core.App;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.exceptions.AgileRuntimeException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.internal.provider.IRefreshCheckSetProvider;
import com.zendenia.util.Assert;
import com.zendenia.util.ClassUtil;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class RefreshCheckSetProviderRegistry implements IRefreshCheckSetProviderRegistry {

	/**
	 * Filled on the first lookup and never rebuilt afterwards, so elements contributed after that
	 * point are not seen.
	 */
	private Map<Class<?>, Class<?>> currentRefreshCheckSetProviderMap;

	public IRefreshCheckSetProvider getRefreshCheckSetProviderForObject(AgileEntity obj) throws AgileException {
		return getRefreshCheckSetProviderForClass(ClassUtil.getClass(obj));
	}

	public IRefreshCheckSetProvider getRefreshCheckSetProviderForClass(Class<?> objClass) throws AgileException {
		Assert.isNotNull(objClass);
		// Lookup is by exact class key; a subclass of a registered class finds no entry and
		// reaches the AgileNoResultException below.
		Class<?> instanceClass = getCurrentRefreshCheckSetProviderMap().get(objClass);
		if (instanceClass == null) {

			throw new AgileNoResultException("Cannot a RefreshCheckSet provider for this object");
		}

		try {
			// A new provider is created on every call, so callers never share one instance; a
			// missing or inaccessible no-argument constructor is wrapped in AgileException by the
			// catches.
			IRefreshCheckSetProvider returnValue = (IRefreshCheckSetProvider) instanceClass.newInstance();
			App.setMgrInjections(returnValue, 0);
			return returnValue;
		} catch (InstantiationException e) {
			throw new AgileException("Could not instantiate the required UI Provider", e);
		} catch (IllegalAccessException e) {
			throw new AgileException("Could not instantiate the required UI Provider", e);
		}
	}

	private Map<Class<?>, Class<?>> getRefreshCheckSetProviderMapFromExtensions() {
		Map<Class<?>, Class<?>> map = new HashMap<Class<?>, Class<?>>();
		IConfigurationElement[] elements = Platform.getExtensionRegistry()
				.getConfigurationElementsFor("com.zendenia.ui.RefreshCheckSetProvider");
		Assert.isNotNull(elements, "Cannot a RefreshCheckSet provider for this object");
		Assert.isTrue(elements.length > 0, "Cannot a RefreshCheckSet provider for this object");

		for (IConfigurationElement element : elements) {
			// Names are resolved through the contributing bundle's class loader; an unknown class
			// or a stale element aborts the whole map build with AgileRuntimeException.
			Bundle bundle = Platform.getBundle(element.getNamespaceIdentifier());

			Class<?> objClass;
			Class<?> instanceClass;
			try {
				objClass = bundle.loadClass(element.getAttribute("objClass"));
				instanceClass = bundle.loadClass(element.getAttribute("refreshCheckSetProvider"));

			} catch (InvalidRegistryObjectException e) {
				throw new AgileRuntimeException(e);
			} catch (ClassNotFoundException e) {
				throw new AgileRuntimeException(e);
			}

			// If two elements name the same objClass, the later one silently replaces the earlier
			// mapping.
			map.put(objClass, instanceClass);
		}
		return map;
	}

	private Map<Class<?>, Class<?>> getCurrentRefreshCheckSetProviderMap() {
		if (currentRefreshCheckSetProviderMap == null) {

			currentRefreshCheckSetProviderMap = getRefreshCheckSetProviderMapFromExtensions();

		}
		return currentRefreshCheckSetProviderMap;
	}

}
