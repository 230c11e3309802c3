package com.zendenia.bobjdi.ui;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator of the Data Integrator console bundle; its icons are read from this bundle.
 */
public class ActivatorBobjDiUi extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.zendenia.bobjdi.ui";

	private static ActivatorBobjDiUi plugin;

	public ActivatorBobjDiUi() {
		plugin = this;
	}

	public static ActivatorBobjDiUi getDefault() {
		return plugin;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}
}
