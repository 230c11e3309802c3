package com.zendenia.bobjxi40.ui.activator;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator of the SAP Business Objects XI 4.0 console bundle; its icons are read through it.
 */
public class ActivatorBobjXi40Ui extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.zendenia.bobjxi40.ui";

	private static ActivatorBobjXi40Ui plugin;

	public ActivatorBobjXi40Ui() {
		plugin = this;
	}

	public static ActivatorBobjXi40Ui getDefault() {
		return plugin;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}
}
