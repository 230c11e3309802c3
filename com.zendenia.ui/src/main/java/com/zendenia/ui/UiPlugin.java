/*
 * Bundle activator that keeps its single instance in a static field from construction until stop
 * and starts the console logger on start. It also offers a property-change bus and provider
 * registries that are built lazily. Views and editors register listeners with
 * addPropertyChangeListener and are notified through fireStructureChange. Each registry is created
 * on first request and then shared.
 */
package com.zendenia.ui;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileRuntimeException;
import com.zendenia.ui.registry.IRefreshCheckSetProviderRegistry;
import com.zendenia.ui.registry.RefreshCheckSetProviderRegistry;
import com.zendenia.ui.registry.TypeNodeProviderRegistry;
import com.zendenia.ui.registry.UiProviderRegistry;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator of the console bundle: the property-change bus the views and editors listen on, the
 * provider registries read from the extension points, and the active page.
 */
public class UiPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.zendenia.ui";

	/**
	 * Set by the constructor and cleared in stop, so getDefault returns null before the bundle is
	 * instantiated and after it stops.
	 */
	private static UiPlugin plugin;

	/**
	 * Static and never cleared in stop, so once built a registry is kept for the rest of the run.
	 */
	private static UiProviderRegistry uiProviderRegistry;
	private static TypeNodeProviderRegistry typeNodeRegistry;
	private static IRefreshCheckSetProviderRegistry refreshCheckSetProviderRegistry;

	/**
	 * Events are delivered on the thread that calls fireStructureChange, with this plugin as their
	 * source.
	 */
	private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);

	public UiPlugin() {
		plugin = this;
	}

	public static UiPlugin getDefault() {
		return plugin;
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
		ConsoleLogger.init();
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		listeners.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		listeners.removePropertyChangeListener(l);
	}

	/**
	 * With a null old value every call reaches the listeners; they read the new value.
	 */
	public void fireStructureChange(String prop, Object newValue) {
		listeners.firePropertyChange(prop, null, newValue);
	}

	/**
	 * The active page of the active window, or null when no window is active.
	 */
	public IWorkbenchPage getActivePage() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		return window == null ? null : window.getActivePage();
	}

	/**
	 * synchronized so that concurrent first calls create only one registry.
	 */
	public static synchronized UiProviderRegistry getUiProviderRegistry() {
		if (uiProviderRegistry == null) {
			uiProviderRegistry = new UiProviderRegistry();
		}
		return uiProviderRegistry;
	}

	public static synchronized TypeNodeProviderRegistry getTypeNodeRegistry() {
		if (typeNodeRegistry == null) {
			try {
				typeNodeRegistry = new TypeNodeProviderRegistry();
			} catch (AgileException e) {
				// The checked failure is rethrown unchecked so callers need no catch; the field
				// stays null, so the next call tries again.
				throw new AgileRuntimeException(e);
			}
		}
		return typeNodeRegistry;
	}

	public static synchronized IRefreshCheckSetProviderRegistry getRefreshCheckSetProviderRegistry() {
		if (refreshCheckSetProviderRegistry == null) {
			refreshCheckSetProviderRegistry = new RefreshCheckSetProviderRegistry();
		}
		return refreshCheckSetProviderRegistry;
	}
}
