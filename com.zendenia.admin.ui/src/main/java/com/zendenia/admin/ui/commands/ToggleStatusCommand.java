/*
 * Toggles the status of an external event through the business logic and logs the event's
 * formatted properties plus GUI toggle details as an INFO entry against its latest instance
 * reference. It then refreshes the diagram.
 */
package com.zendenia.admin.ui.commands;

import com.zendenia.core.App;
import com.zendenia.core.event.bo.ObjEventExternal;
import com.zendenia.core.log.enumeration.EnmLogType;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.util.Util;
import com.zendenia.util.ExtUtil;
import com.zendenia.util.reflectdiff.ReflectHelper;

/**
 * Command that toggles the status of an {@link ObjEventExternal},
 * logs the change and refreshes the diagram.
 */

public class ToggleStatusCommand {

	private ObjEventExternal event;

	public ToggleStatusCommand(ObjEventExternal event) {
		this.event = event;
	}

	public void execute() {
		try {
			// The event returned by toggle replaces the field, so the log and its instance
			// reference describe the state after the toggle. Any exception skips the remaining
			// steps and shows an error.
			event = App.getBusinessLogic().toggle(event);

			String info = "Properties\n\n";
			info += ReflectHelper.getFormattedPropertiesDetails(event);
			info += ExtUtil.getDetailInfo("GUI", "toggle", false);
			App.getBusinessLogic().addLog(event, info, event.getLastInstanceRef(), null, EnmLogType.INFO);

			UiPlugin.getDefault().fireStructureChange("REFRESH_DIAGRAM", null);
		} catch (Exception e) {
			Util.showErrorWithException("Error", "Unable to change status", e, true);
		}
	}
}
