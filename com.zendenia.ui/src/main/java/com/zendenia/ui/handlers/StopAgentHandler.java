/*
 * Asks the selected agent to stop by creating a STOP agent request and logging a "UI Shutdown
 * Request" info entry. It then removes the agent from its connection's sandbox agents. The request
 * and the log share one try block, so a failure in either shows an error dialog and ends the
 * command.
 */
package com.zendenia.ui.handlers;

import com.zendenia.core.App;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.enumeration.EnmAgentAction;
import com.zendenia.core.log.enumeration.EnmLogType;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.util.Util;
import com.zendenia.ui.viewagent.model.AgentTreeItem;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.jface.viewers.TreeSelection;

public class StopAgentHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Only a tree selection whose first element is an AgentTreeItem is acted on.
		Object activeMenuSelection = ((IEvaluationContext) event.getApplicationContext()).getVariable("selection");	// ViewPart
		if (activeMenuSelection instanceof TreeSelection) {
			TreeSelection ts = (TreeSelection) activeMenuSelection;
			Object selection = ts.getFirstElement();
			if (selection instanceof AgentTreeItem) {
				ObjAgent agent = ((AgentTreeItem)selection).getAgent();
				try {
					// The request is created before the log entry, so if addLog throws, the STOP
					// request already exists but the sandbox removal is skipped.
					App.getBusinessLogic().createAgentRequest(agent, EnmAgentAction.STOP);
					App.getBusinessLogic().addLog(agent, "UI Shutdown Request", null, null, EnmLogType.INFO);

					Util.showMessage("Agent has been requested to shutdown.");
				} catch (Exception e) {
					Util.showErrorWithException("Error: ","Error in changing the agent's status", e, true);
					return null;
				}

				// Runs only when the stop request succeeded. It sits outside the try, so an exception
				// here reaches the command framework.
				IConnection connection = App.getConnectionMgr().getConnection(agent);
				connection.removeSandboxAgent(agent);
				
			}
		}
		return null;
	}

}
