/*
 * Base container policy that turns refresh request types into an automatic refresh command on the
 * diagram, taking the period from the request type. Any other request goes to the standard
 * container handling.
 */
package com.zendenia.ui.gef.policies;

import com.zendenia.ui.gef.DiagramRoot;
import com.zendenia.ui.gef.commands.AutomaticRefreshGEFCommand;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ContainerEditPolicy;

public abstract class AbstractContainerEditPolicy extends ContainerEditPolicy {

	@Override
	public Command getCommand(Request request) {

		Object requestType = request.getType();

		// Types are matched as exact strings: for example, REFRESH_15SE_REQUEST yields a period of
		// 15 and REFRESH_ONCE_REQUEST a period of 0.
		if (requestType.equals("REFRESH_ONCE_REQUEST")) {
			return getRefreshCommand(0);
		} else if (requestType.equals("REFRESH_5SE_REQUEST")) {
			return getRefreshCommand(5);
		} else if (requestType.equals("REFRESH_15SE_REQUEST")) {
			return getRefreshCommand(15);
		} else if (requestType.equals("REFRESH_30S_REQUEST")) {
			return getRefreshCommand(30);
		} else if (requestType.equals("REFRESH_60S_REQUEST")) {
			return getRefreshCommand(60);
		} else {
			return super.getCommand(request);
		}
		
	}

	protected Command getRefreshCommand(int period) {

		// The host's model must be a DiagramRoot, or this cast throws.
		DiagramRoot diagram = (DiagramRoot)getHost().getModel();
		AutomaticRefreshGEFCommand automaticRefreshGEFCommand = new AutomaticRefreshGEFCommand(diagram);
		automaticRefreshGEFCommand.setPeriod(period);
		return automaticRefreshGEFCommand;
		
	}

}
