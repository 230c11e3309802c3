package com.zendenia.admin.ui.actions;

import com.zendenia.admin.ui.commands.ToggleStatusCommand;

/**
 * Toggles the status of an event.
 */
public class ToggleAction extends EventControlAction {

	@Override
	public void execute() {
		// Delegates to ToggleStatusCommand; run() has already ensured the event is non-null.
		ToggleStatusCommand cmd = new ToggleStatusCommand(event);		
		cmd.execute();
	}

}
