// Stand-in for the WindowBuilder helper com.swtdesigner.ResourceManager: only the members this project calls.
package com.swtdesigner;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;

public class ResourceManager {

	private static final Map<String, Image> pluginImages = new HashMap<String, Image>();

	/**
	 * Returns the image at path inside the plug-in's bundle (or, outside OSGi, on the plug-in's class
	 * path), loaded once and cached; null when the plug-in or the file cannot be found.
	 */
	public static Image getPluginImage(Object plugin, String path) {
		if (plugin == null || path == null) {
			return null;
		}
		URL url = null;
		String key;
		Bundle bundle = plugin instanceof Plugin ? ((Plugin) plugin).getBundle() : null;
		if (bundle != null) {
			key = bundle.getSymbolicName() + "|" + path;
			url = FileLocator.find(bundle, new Path(path), null);
		} else {
			key = plugin.getClass().getName() + "|" + path;
			ClassLoader loader = plugin.getClass().getClassLoader();
			url = loader == null ? null : loader.getResource(path);
		}
		Image image = pluginImages.get(key);
		if (image != null && !image.isDisposed()) {
			return image;
		}
		if (url == null) {
			return null;
		}
		Display display = SWTResourceManager.display();
		try (InputStream in = url.openStream()) {
			image = new Image(display, in);
		} catch (Exception e) {
			return null;
		}
		pluginImages.put(key, image);
		return image;
	}
}
