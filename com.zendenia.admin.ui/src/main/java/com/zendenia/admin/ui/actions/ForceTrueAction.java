/*
 * Sets the selected event's status to TRUE through SetStatusCommand, passing true as the third
 * argument, unlike TrueAction.
 */
package com.zendenia.admin.ui.actions;

import com.zendenia.admin.ui.commands.SetStatusCommand;
import com.zendenia.core.enumeration.EnmInstanceStatus;

public class ForceTrueAction extends EventControlAction {

	@Override
	public void execute() {
		SetStatusCommand cmd = new SetStatusCommand(
			event, EnmInstanceStatus.TRUE, true);
		
		cmd.execute();
	}
}
