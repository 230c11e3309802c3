package com.zendenia.sql.ui;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator of the SQL plug-in's console bundle (com.zendenia.sql.ui): its images and the active
 * page.
 */
public class ActivatorSQLUi extends AbstractUIPlugin {

	private static ActivatorSQLUi plugin;

	public ActivatorSQLUi() {
		plugin = this;
	}

	public static ActivatorSQLUi getDefault() {
		return plugin;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * The active page of the active window, or null when no window is active.
	 */
	public IWorkbenchPage getActivePage() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		return window == null ? null : window.getActivePage();
	}
}
