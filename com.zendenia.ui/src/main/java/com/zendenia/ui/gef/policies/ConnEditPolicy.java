package com.zendenia.ui.gef.policies;

import com.zendenia.ui.gef.relation.UIConnection;

import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ConnectionEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

/**
 * An EditPolicy that is used to route an {@link UIConnection}'s delete request
 * to its model. 
 */
public class ConnEditPolicy
	extends ConnectionEditPolicy
{
	/**
	* Returns a command to delete the model object {@link UIConnection}.
	* @return A command to delete the model object
	*/
	protected Command getDeleteCommand(GroupRequest request) {
		// The host must be a connection edit part whose model is a UIConnection. The model builds
		// its own remove command.
		ConnectionEditPart part = (ConnectionEditPart)getHost();
		UIConnection connection = (UIConnection)part.getModel();
		return connection.createRemoveCommand();
	}

}
