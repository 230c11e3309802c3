/*
 * Starts the selected agent in sandbox mode on a background thread and registers it with its
 * connection as a sandbox agent. DisconnectRepositoryCommand later stops registered agents, and
 * StopAgentCommand removes them from the registration.
 */
package com.zendenia.ui.command;

import com.zendenia.agent.AgentExecutor;
import com.zendenia.core.App;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.util.Util;

public class StartSandboxCommand extends AbstractCommand {

	/** 
	 * Command to start an agent in sandbox mode.
	 * Can be used in the explorer tree or a menu item.
	 */
	public StartSandboxCommand() {
		super("StopAgent");
	}

	@Override
	public void execute() {
		if(this.getSelectedObject() instanceof ObjAgent) {
			final ObjAgent agent = (ObjAgent) this.getSelectedObject();
			final IConnection connection = App.getConnectionMgr().getConnection(agent);

			try {
				// The executor runs off the calling thread, so execute returns at once. Its
				// failures are only printed to standard error and never reach the user or undo the
				// registration below.
				Thread thread = new Thread() {
					@Override
					public void run() {
						AgentExecutor executor = new AgentExecutor(new String[]{"-agent_name", agent.getName(), "-repository", connection.getName(), "-start"});
						executor.setSandbox(true);
						try {
							executor.execute();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				thread.start();
			} catch (Exception e) {
				Util.showErrorWithException("Error: ", "Error in changing the agent's status", e, true);
			}

			connection.addSandboxAgent(agent);
		}
	}
}
