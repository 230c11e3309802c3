package com.zendenia.util;

import org.eclipse.core.runtime.Plugin;

/**
 * Helpers for the bundles running in the Eclipse platform.
 */
public final class PlatformUtil {

	private PlatformUtil() {
	}

	/**
	 * Shows every log message of the code, down to method traces, on the console.
	 */
	public static void activateConsoleDebugging(Plugin plugin) {
		LogUtil.activateConsoleDebugging();
		String bundle = plugin == null || plugin.getBundle() == null ? "" : " for " + plugin.getBundle().getSymbolicName();
		LogUtil.getLogProvider(PlatformUtil.class).info("Console debugging activated" + bundle);
	}
}
