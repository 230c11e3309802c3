/*
 * Sets the selected event's status to FALSE through SetStatusCommand, passing true as the third
 * argument, unlike FalseAction.
 */
package com.zendenia.admin.ui.actions;

import com.zendenia.admin.ui.commands.SetStatusCommand;
import com.zendenia.core.enumeration.EnmInstanceStatus;

public class ForceFalseAction extends EventControlAction {

	@Override
	public void execute() {
		SetStatusCommand cmd = new SetStatusCommand(
			event, EnmInstanceStatus.FALSE, true);
		
		cmd.execute();
	}
}
