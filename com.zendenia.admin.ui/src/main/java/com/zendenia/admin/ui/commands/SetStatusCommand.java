package com.zendenia.admin.ui.commands;

import com.zendenia.core.App;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.event.bo.ObjEventExternal;
import com.zendenia.core.log.enumeration.EnmLogType;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.util.Util;
import com.zendenia.util.ExtUtil;
import com.zendenia.util.reflectdiff.ReflectHelper;

/**
 * Command that changes the status of an {@link ObjEventExternal},
 * logs the change and refreshes the diagram.
 */

public class SetStatusCommand {

	private boolean force;
	private ObjEventExternal event;
	private EnmInstanceStatus status;

	/**
	 * @param event The external event to be processed
	 * @param status The new status
	 * @param force flag passed on to the status update
	 */
	public SetStatusCommand(ObjEventExternal event, EnmInstanceStatus status, boolean force) {
		this.event = event;
		this.status = status;
		this.force = force;
	}

	/**
	 * execute the command
	 */
	public void execute() {
		try {
			// try to change the status of external event
			event = App.getBusinessLogic().updateStatus(event, this.status, force);

			// add a log
			String info = "Properties\n\n";
			info += ReflectHelper.getFormattedPropertiesDetails(event);
			// The log detail records the GUI as the source, together with the requested status and
			// the force flag.
			info += ExtUtil.getDetailInfo("GUI", status.toString(), force);
			App.getBusinessLogic().addLog(event, info, event.getLastInstanceRef(), null, EnmLogType.INFO);

			UiPlugin.getDefault().fireStructureChange("REFRESH_DIAGRAM", null);
		} catch (Exception e) {
			Util.showErrorWithException("Error", "Unable to change status", e, true);
		}
	}
}
