package com.zendenia.base.ui;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the bundle of the type plug-ins (tasks, events, configurations, calendar): the
 * plug-in their images are loaded from.
 */
public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.zendenia.base.ui";

	private static Activator plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/** The running plug-in, or null outside OSGi. */
	public static Activator getDefault() {
		return plugin;
	}
}
