/*
 * Builds the delete command for an agent shown in a diagram.
 */
package com.zendenia.ui.gef.policies;

import com.zendenia.ui.gef.DiagramRoot;
import com.zendenia.ui.gef.commands.DeleteAgentCommand;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.GroupRequest;

public class AgentComponentRolePolicy extends DiagramObjectEditorPolicy {

	protected Command createDeleteCommand(GroupRequest deleteRequest) {

		DiagramRoot root = null;
		// The root is passed only when the parent's model is a DiagramRoot; otherwise the delete
		// command receives null for it.
		if (getHost().getParent().getModel() instanceof DiagramRoot) {
			root = (DiagramRoot)getHost().getParent().getModel();
		}
		return new DeleteAgentCommand(getHost().getModel(), root);
	}

}
