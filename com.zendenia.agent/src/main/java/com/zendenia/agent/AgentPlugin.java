/*
 * Eclipse plugin activator whose constructor stores the instance in a static field, so getDefault
 * returns null until the platform has constructed it.
 */
package com.zendenia.agent;

import com.zendenia.util.PlatformUtil;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

public class AgentPlugin extends Plugin {
	private static AgentPlugin plugin;

	public AgentPlugin() {
		plugin = this;
	}

	public static AgentPlugin getDefault() {
		return plugin;
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
	}

	public static void activateConsoleDebugging() {
		PlatformUtil.activateConsoleDebugging(getDefault());
	}

}
