package com.zendenia.bobjxi31.ui.activator;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator of the SAP Business Objects XI 3.1 console bundle; its icons are read through it.
 */
public class ActivatorBobjXi31Ui extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.zendenia.bobjxi31.ui";

	private static ActivatorBobjXi31Ui plugin;

	public ActivatorBobjXi31Ui() {
		plugin = this;
	}

	public static ActivatorBobjXi31Ui getDefault() {
		return plugin;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}
}
