package com.zendenia.core;

import com.zendenia.core.agent.services.IServiceTimerMgr;
import com.zendenia.core.base.IBaseMgr;
import com.zendenia.core.businesslogic.IBusinessLogic;
import com.zendenia.core.businesslogic.IBusinessLogicInternal;
import com.zendenia.core.calendar.ICalendarMgr;
import com.zendenia.core.exceptions.AgileRuntimeException;
import com.zendenia.core.repository.IConnectionMgr;
import com.zendenia.core.repository.ILoginMgr;
import com.zendenia.core.variable.IEntryMgr;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.RegistryFactory;
import org.osgi.framework.Bundle;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The service locator. The bundles contribute to the extension point com.zendenia.core.registry
 * their managers (&lt;manager interface="..." class="..."/&gt;) and their Hibernate mappings
 * (&lt;mapping resource="..."/&gt;); under OSGi they are read from the extension registry, on a
 * plain class path from every plugin.xml the class loader finds. Each implementation is created
 * once, then its setters whose parameter type is a registered interface get that interface's
 * implementation.
 */
public final class App {

	public static final String REGISTRY_POINT = "com.zendenia.core.registry";

	/** A contributed implementation: from the extension registry, or a class name on the class path. */
	private static final class Contribution {
		final String className;
		final IConfigurationElement element;

		Contribution(String className, IConfigurationElement element) {
			this.className = className;
			this.element = element;
		}

		Object create() throws Exception {
			if (element != null) {
				return element.createExecutableExtension("class");
			}
			return Class.forName(className, true, App.class.getClassLoader()).getDeclaredConstructor().newInstance();
		}
	}

	/** The implementations, by interface name. */
	private static volatile Map<String, Contribution> managers;
	private static List<URL> mappings;
	/** The implementations created and injected, by class name. */
	private static final Map<String, Object> instances = new ConcurrentHashMap<String, Object>();
	/** The implementations being injected (a cycle of setters gets them), by class name. */
	private static final Map<String, Object> creating = new HashMap<String, Object>();

	private App() {
	}

	public static IBusinessLogic getBusinessLogic() {
		return getMgrImplementationFromInterface(IBusinessLogic.class);
	}

	public static IBusinessLogicInternal getBusinessLogicInternal() {
		return getMgrImplementationFromInterface(IBusinessLogicInternal.class);
	}

	public static IConnectionMgr getConnectionMgr() {
		return getMgrImplementationFromInterface(IConnectionMgr.class);
	}

	public static IServiceTimerMgr getServiceTimerMgr() {
		return getMgrImplementationFromInterface(IServiceTimerMgr.class);
	}

	public static IBaseMgr getBaseMgr() {
		return getMgrImplementationFromInterface(IBaseMgr.class);
	}

	public static ILoginMgr getLoginMgr() {
		return getMgrImplementationFromInterface(ILoginMgr.class);
	}

	public static IEntryMgr getEntryMgr() {
		return getMgrImplementationFromInterface(IEntryMgr.class);
	}

	public static ICalendarMgr getCalendarMgr() {
		return getMgrImplementationFromInterface(ICalendarMgr.class);
	}

	/** The Hibernate mapping files the bundles contribute. */
	public static synchronized List<URL> getMappingResources() {
		load();
		return Collections.unmodifiableList(mappings);
	}

	/**
	 * The implementation registered for the interface, created (and injected) at the first call.
	 * 
	 * @throws AgileRuntimeException when none is registered or it cannot be created
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getMgrImplementationFromInterface(Class<T> mgrInterface) {
		Map<String, Contribution> registered = managers;
		Contribution contribution = registered == null ? null : registered.get(mgrInterface.getName());
		Object instance = contribution == null ? null : instances.get(contribution.className);
		return instance != null ? (T) instance : (T) create(mgrInterface);
	}

	private static synchronized Object create(Class<?> mgrInterface) {
		load();
		Contribution contribution = managers.get(mgrInterface.getName());
		if (contribution == null) {
			throw new AgileRuntimeException("No implementation registered for " + mgrInterface.getName());
		}
		Object instance = instances.get(contribution.className);
		if (instance == null) {
			instance = creating.get(contribution.className);
		}
		if (instance == null) {
			try {
				instance = contribution.create();
			} catch (Exception | LinkageError e) {
				throw new AgileRuntimeException("Cannot create " + contribution.className + " for " + mgrInterface.getName(), e);
			}
			creating.put(contribution.className, instance);
			try {
				setMgrInjections(instance, 0);
			} finally {
				creating.remove(contribution.className);
			}
			instances.put(contribution.className, instance);
		}
		return instance;
	}

	/**
	 * Calls every public one-argument setter of the target whose parameter type is a registered
	 * interface with that interface's implementation; with a depth above 0, does the same on the
	 * injected implementations, to depth - 1.
	 */
	public static synchronized void setMgrInjections(Object target, int depth) {
		load();
		for (Method method : target.getClass().getMethods()) {
			if (!method.getName().startsWith("set") || method.getParameterCount() != 1
					|| Modifier.isStatic(method.getModifiers())) {
				continue;
			}
			Class<?> type = method.getParameterTypes()[0];
			if (!managers.containsKey(type.getName())) {
				continue;
			}
			Object mgr = getMgrImplementationFromInterface(type);
			try {
				method.invoke(target, mgr);
			} catch (IllegalAccessException | InvocationTargetException e) {
				throw new AgileRuntimeException("Cannot call " + method + " on " + target.getClass().getName(), e);
			}
			if (depth > 0) {
				setMgrInjections(mgr, depth - 1);
			}
		}
	}

	private static void load() {
		if (managers != null) {
			return;
		}
		Map<String, Contribution> foundManagers = new HashMap<String, Contribution>();
		List<URL> foundMappings = new ArrayList<URL>();
		IExtensionRegistry registry = CorePlugin.getDefault() == null ? null : RegistryFactory.getRegistry();
		if (registry != null) {
			for (IConfigurationElement element : registry.getConfigurationElementsFor(REGISTRY_POINT)) {
				if ("manager".equals(element.getName())) {
					foundManagers.put(element.getAttribute("interface"), new Contribution(element.getAttribute("class"), element));
				} else if ("mapping".equals(element.getName())) {
					String bundleName = element.getContributor().getName();
					Bundle bundle = Platform.getBundle(bundleName);
					URL url = bundle == null ? null : bundle.getEntry(element.getAttribute("resource"));
					if (url == null) {
						throw new AgileRuntimeException("Mapping " + element.getAttribute("resource") + " not found in " + bundleName);
					}
					foundMappings.add(url);
				}
			}
		} else {
			try {
				Enumeration<URL> pluginFiles = App.class.getClassLoader().getResources("plugin.xml");
				while (pluginFiles.hasMoreElements()) {
					readPluginFile(pluginFiles.nextElement(), foundManagers, foundMappings);
				}
			} catch (IOException e) {
				throw new AgileRuntimeException("Cannot read the plugin.xml files", e);
			}
		}
		mappings = foundMappings;
		managers = foundManagers;
	}

	private static void readPluginFile(URL pluginFile, Map<String, Contribution> foundManagers, List<URL> foundMappings) {
		try (InputStream in = pluginFile.openStream()) {
			NodeList extensions = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getDocumentElement().getElementsByTagName("extension");
			for (int i = 0; i < extensions.getLength(); i++) {
				Element extension = (Element) extensions.item(i);
				if (!REGISTRY_POINT.equals(extension.getAttribute("point"))) {
					continue;
				}
				NodeList managerElements = extension.getElementsByTagName("manager");
				for (int j = 0; j < managerElements.getLength(); j++) {
					Element manager = (Element) managerElements.item(j);
					foundManagers.put(manager.getAttribute("interface"), new Contribution(manager.getAttribute("class"), null));
				}
				NodeList mappingElements = extension.getElementsByTagName("mapping");
				for (int j = 0; j < mappingElements.getLength(); j++) {
					foundMappings.add(new URL(pluginFile, ((Element) mappingElements.item(j)).getAttribute("resource")));
				}
			}
		} catch (Exception e) {
			throw new AgileRuntimeException("Cannot read " + pluginFile, e);
		}
	}
}
