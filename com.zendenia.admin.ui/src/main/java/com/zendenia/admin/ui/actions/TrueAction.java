/*
 * Sets the selected event's status to TRUE through SetStatusCommand, passing false as the third
 * argument.
 */
package com.zendenia.admin.ui.actions;

import com.zendenia.admin.ui.commands.SetStatusCommand;
import com.zendenia.core.enumeration.EnmInstanceStatus;

public class TrueAction extends EventControlAction {

	@Override
	public void execute() {
		SetStatusCommand cmd = new SetStatusCommand(
			event, EnmInstanceStatus.TRUE, false);
		
		cmd.execute();
	}
}
