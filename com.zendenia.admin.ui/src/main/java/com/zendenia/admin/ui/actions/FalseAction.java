/*
 * Sets the selected event's status to FALSE through SetStatusCommand, passing false as the third
 * argument.
 */
package com.zendenia.admin.ui.actions;

import com.zendenia.admin.ui.commands.SetStatusCommand;
import com.zendenia.core.enumeration.EnmInstanceStatus;

public class FalseAction extends EventControlAction {

	@Override
	public void execute() {
		SetStatusCommand cmd = new SetStatusCommand(
			event, EnmInstanceStatus.FALSE, false);
		
		cmd.execute();
	}
}
