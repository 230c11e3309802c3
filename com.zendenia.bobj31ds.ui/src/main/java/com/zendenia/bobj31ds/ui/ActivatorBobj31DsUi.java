package com.zendenia.bobj31ds.ui;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator of the Data Services 3.1 console bundle; its icons are read from this bundle.
 */
public class ActivatorBobj31DsUi extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.zendenia.bobj31ds.ui";

	private static ActivatorBobj31DsUi plugin;

	public ActivatorBobj31DsUi() {
		plugin = this;
	}

	public static ActivatorBobj31DsUi getDefault() {
		return plugin;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}
}
