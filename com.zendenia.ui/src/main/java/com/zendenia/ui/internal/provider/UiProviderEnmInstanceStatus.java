/*
 * Chooses the status icon for a set of instance statuses, picking the 24-pixel or 16-pixel folder
 * from the large flag. Exactly one status maps to its own icon. Exactly SUCCESS and FAILURE
 * together map to the completed icon. Any other non-empty input maps to unknown, and empty input
 * gives null. The varargs overload wraps its arguments in a list and delegates to the collection
 * version.
 */
package com.zendenia.ui.internal.provider;

import com.zendenia.core.enumeration.AgileEnumeration;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.util.Util;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class UiProviderEnmInstanceStatus {
	
	public static Image getImage(Collection<? extends AgileEnumeration> statuses,
			boolean large) {

		// The size check of 1 plus containsAll of one value means the collection holds only that
		// status. For example, {SUCCESS} gives success.gif, while {SUCCESS, RUNNING} falls through
		// to unknown.
		if (statuses.size() == 1 && statuses.containsAll(Arrays.asList(EnmInstanceStatus.SUCCESS))) {
			return Util.getImageFromPlugin(UiPlugin.getDefault(),
					large ? "icons/state24/success.gif"
							: "icons/state16/success.gif");
		} else if (statuses.size() == 1 && statuses.containsAll(Arrays.asList(EnmInstanceStatus.FAILURE))) {
			return Util.getImageFromPlugin(UiPlugin.getDefault(),
					large ? "icons/state24/failure.gif"
							: "icons/state16/failure.gif");
		} else if (statuses.size() == 1 && statuses.containsAll(Arrays.asList(EnmInstanceStatus.INITIALIZED))) {
			return Util.getImageFromPlugin(UiPlugin.getDefault(),
					large ? "icons/state24/initialized.gif"
							: "icons/state16/initialized.gif");
		} else if (statuses.size() == 1 && statuses.containsAll(Arrays.asList(EnmInstanceStatus.ABORTED))) {
			return Util.getImageFromPlugin(UiPlugin.getDefault(),
					large ? "icons/state24/aborted.gif"
							: "icons/state16/aborted.gif");
		} else if (statuses.size() == 1 && statuses.containsAll(Arrays.asList(EnmInstanceStatus.RUNNING))) {
			return Util.getImageFromPlugin(UiPlugin.getDefault(),
					large ? "icons/state24/running.gif"
							: "icons/state16/running.gif");
		} else if (statuses.size() == 1 && statuses.containsAll(Arrays.asList(EnmInstanceStatus.BYPASSED))) {
			return Util.getImageFromPlugin(UiPlugin.getDefault(),
					large ? "icons/state24/bypassed.gif"
							: "icons/state16/bypassed.gif");
		} else if (statuses.size() == 1 && statuses.containsAll(Arrays.asList(EnmInstanceStatus.CANCELLED))) {
			// CANCELLED uses the icon file spelled canceled.gif.
			return Util.getImageFromPlugin(UiPlugin.getDefault(),
					large ? "icons/state24/canceled.gif"
							: "icons/state16/canceled.gif");
		} else if (statuses.size() == 1 && statuses.containsAll(Arrays.asList(EnmInstanceStatus.READY))) {
			return Util.getImageFromPlugin(UiPlugin.getDefault(),
					large ? "icons/state24/ready.gif"
							: "icons/state16/ready.gif");
		} else if (statuses.size() == 1 && statuses.containsAll(Arrays.asList(EnmInstanceStatus.WAITING))) {
			// WAITING has no icon of its own name and uses paused.gif.
			return Util.getImageFromPlugin(UiPlugin.getDefault(),
					large ? "icons/state24/paused.gif"
							: "icons/state16/paused.gif");
		} else if (statuses.size() == 1 && statuses.containsAll(Arrays.asList(EnmInstanceStatus.DISPATCHED))) {
			return Util.getImageFromPlugin(UiPlugin.getDefault(),
					large ? "icons/state24/dispatched.gif"
							: "icons/state16/dispatched.gif");
		} else if (statuses.size() == 1 && statuses.containsAll(Arrays.asList(EnmInstanceStatus.RECOVERED))) {
			return Util.getImageFromPlugin(UiPlugin.getDefault(),
					large ? "icons/state24/recovered.gif"
							: "icons/state16/recovered.gif");			
		} else if (statuses.size() == 2 && statuses.containsAll(Arrays.asList(EnmInstanceStatus.SUCCESS, EnmInstanceStatus.FAILURE))) {
			return Util.getImageFromPlugin(UiPlugin.getDefault(),
					large ? "icons/state24/completed.gif"
							: "icons/state16/completed.gif");	
		} else if (!statuses.isEmpty()) {
			return Util.getImageFromPlugin(UiPlugin.getDefault(),
					large ? "icons/state24/unknown.gif"
							: "icons/state16/unknown.gif");			
		}
		// Only an empty collection gets here, and it has no icon.
		return null;
	}
	
	/**
	 * Arrays.asList keeps order and duplicates, so the size checks above count repeated arguments.
	 * For example, getImage(false, SUCCESS, SUCCESS) returns the small unknown icon, not success.
	 */
	public static Image getImage(boolean large, AgileEnumeration... enms) {
		final List<AgileEnumeration> statuses = Arrays.asList(enms);
		return getImage(statuses, large);
	}
}
