/*
 * Asks the selected agent to restart by creating a RESTART agent request, then logs the request
 * and tells the user; nothing happens for selections that are not agents.
 */
package com.zendenia.ui.command;

import com.zendenia.core.App;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.enumeration.EnmAgentAction;
import com.zendenia.core.log.enumeration.EnmLogType;
import com.zendenia.ui.util.Util;

public class RestartAgentCommand extends AbstractCommand {

	/** 
	 * Command to restart an agent.
	 * Can be used in the explorer tree or a menu item.
	 */
	public RestartAgentCommand() {
		super("RestartAgent");
	}

	@Override
	public void execute() {
		if(this.getSelectedObject() instanceof ObjAgent) {
			ObjAgent agent = (ObjAgent) this.getSelectedObject();

			try {
				// The message appears only when both the request and the log entry succeed;
				// otherwise the exception is shown instead.
				App.getBusinessLogic().createAgentRequest(agent, EnmAgentAction.RESTART);
				App.getBusinessLogic().addLog(agent, "UI Restart Request", null, null, EnmLogType.INFO);
				Util.showMessage("Agent has been requested to restart.");
			} catch (Exception e) {
				Util.showErrorWithException("Error: ", "Error in changing the agent's status", e, true);
			}
		}
	}
}
