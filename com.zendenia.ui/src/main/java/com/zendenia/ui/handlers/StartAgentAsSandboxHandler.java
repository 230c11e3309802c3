/*
 * Starts the selected agent in sandbox mode on a background thread and records it on its
 * repository connection. The agent runs through AgentExecutor with command-line style arguments
 * naming the agent and the connection, so the UI thread does not wait for it.
 */
package com.zendenia.ui.handlers;

import com.zendenia.agent.AgentExecutor;
import com.zendenia.core.App;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.util.Util;
import com.zendenia.ui.viewagent.model.AgentTreeItem;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.jface.viewers.TreeSelection;

public class StartAgentAsSandboxHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Object activeMenuSelection = ((IEvaluationContext) event.getApplicationContext()).getVariable("selection");	// ViewPart
		if (activeMenuSelection instanceof TreeSelection) {
			TreeSelection ts = (TreeSelection) activeMenuSelection;
			Object selection = ts.getFirstElement();
			if (selection instanceof AgentTreeItem) {
				final ObjAgent agent = ((AgentTreeItem)selection).getAgent();
				final IConnection connection = App.getConnectionMgr().getConnection(agent);
				try {
					// The try covers only creating and starting the thread; failures inside run
					// are printed as a stack trace and never reach the error dialog.
					Thread thread = new Thread() {
						public void run() {
							AgentExecutor e = new AgentExecutor(new String[] { "-agent_name", agent.getName(),
									"-repository", connection.getName(), "-start"});
							e.setSandbox(true);
							try {
								e.execute();
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					};
					thread.start();

				} catch (Exception e) {
					Util.showErrorWithException("Error: ","Error in changing the agent's status", e, true);
				}
				
				// Runs right after start without waiting for the agent, so the agent is recorded
				// even if its execution later fails.
				connection.addSandboxAgent(agent);
			}
		}
		return null;
	}

}
