package com.zendenia.ui.command;

import com.zendenia.core.App;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.enumeration.EnmAgentAction;
import com.zendenia.core.log.enumeration.EnmLogType;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.util.Util;

public class StopAgentCommand extends AbstractCommand {

	/** 
	 * Command to stop an agent.
	 * Can be used in the explorer tree or a menu item.
	 */
	public StopAgentCommand() {
		super("StopAgent");
	}

	@Override
	public void execute() {
		if(this.getSelectedObject() instanceof ObjAgent) {
			ObjAgent agent = (ObjAgent) this.getSelectedObject();

			try {
				// This only creates a stop request. The log entry and the message follow only if
				// it was created.
				App.getBusinessLogic().createAgentRequest(agent, EnmAgentAction.STOP);
				App.getBusinessLogic().addLog(agent, "UI Shutdown Request", null, null, EnmLogType.INFO);

				Util.showMessage("Agent has been requested to shutdown.");
			} catch (Exception e) {
				Util.showErrorWithException("Error: ", "Error in changing the agent's status", e, true);
				return;
			}

			IConnection connection = App.getConnectionMgr().getConnection(agent);
			// Only an agent asked to stop leaves the sandbox list; one whose request failed is
			// still stopped by a later disconnect.
			connection.removeSandboxAgent(agent);
		}
	}
}
