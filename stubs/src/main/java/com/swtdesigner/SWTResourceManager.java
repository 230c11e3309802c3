// Stand-in for the WindowBuilder helper com.swtdesigner.SWTResourceManager: only the members this project calls.
package com.swtdesigner;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class SWTResourceManager {

	private static final Map<RGB, Color> colors = new HashMap<RGB, Color>();

	/** Returns the system color with the given SWT.COLOR_* id (owned by the display). */
	public static Color getColor(int systemColorID) {
		return display().getSystemColor(systemColorID);
	}

	/** Returns a color of the given components, created once and cached. */
	public static Color getColor(int r, int g, int b) {
		RGB rgb = new RGB(r, g, b);
		Color color = colors.get(rgb);
		if (color == null || color.isDisposed()) {
			color = new Color(display(), rgb);
			colors.put(rgb, color);
		}
		return color;
	}

	static Display display() {
		return Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
	}
}
