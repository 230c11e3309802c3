package com.zendenia.bobj40ds.ui;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator of the Data Services 4.x console bundle; its icons are resolved against it.
 */
public class ActivatorBobj40DsUi extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.zendenia.bobj40ds.ui";

	private static ActivatorBobj40DsUi plugin;

	public ActivatorBobj40DsUi() {
		plugin = this;
	}

	public static ActivatorBobj40DsUi getDefault() {
		return plugin;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}
}
