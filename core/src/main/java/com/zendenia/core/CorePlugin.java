package com.zendenia.core;

import com.zendenia.core.registry.IJobInstanceRegistry;
import com.zendenia.core.repository.ConnectionMgr;
import com.zendenia.core.repository.IConnectionMgr;
import com.zendenia.core.runtime.AgileEntityRegistry;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the core bundle. On stop it disconnects the repositories still connected, so
 * that file databases are closed.
 */
public class CorePlugin extends Plugin {

	public static final String PLUGIN_ID = "com.zendenia.core";

	private static CorePlugin plugin;
	private static AgileEntityRegistry agileEntityRegistry;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		try {
			IConnectionMgr connectionMgr = App.getConnectionMgr();
			if (connectionMgr instanceof ConnectionMgr) {
				((ConnectionMgr) connectionMgr).disconnectAll();
			}
		} catch (Exception e) {
			getLog().error("Could not disconnect the repositories", e);
		} finally {
			plugin = null;
			super.stop(context);
		}
	}

	/** The running plug-in, or null outside OSGi. */
	public static CorePlugin getDefault() {
		return plugin;
	}

	/** The registry of the jobs the agent runs for instances (one per process). */
	public static IJobInstanceRegistry getJobInstanceRegistry() {
		return App.getMgrImplementationFromInterface(IJobInstanceRegistry.class);
	}

	/** The registry of the entity classes (one per process). */
	public static synchronized AgileEntityRegistry getAgileEntityRegistry() {
		if (agileEntityRegistry == null) {
			agileEntityRegistry = new AgileEntityRegistry();
		}
		return agileEntityRegistry;
	}
}
