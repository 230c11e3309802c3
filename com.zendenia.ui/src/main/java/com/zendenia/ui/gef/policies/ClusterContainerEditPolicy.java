/*
 * Container policy for a cluster: orphaning child parts removes each child's agent from the
 * cluster model, and this policy offers no creation command.
 */
package com.zendenia.ui.gef.policies;

import com.zendenia.ui.gef.commands.RemoveAgentCommand;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.GroupRequest;

public class ClusterContainerEditPolicy extends AbstractContainerEditPolicy {

	@Override
	protected Command getOrphanChildrenCommand(GroupRequest request) {
        // One remove command is built per orphaned part; unwrap hands back the lone command itself
        // when only one was added.
        CompoundCommand result = new CompoundCommand();
        List<EditPart> parts = request.getEditParts();
        for (EditPart part : parts) {
            result.add(new RemoveAgentCommand(part.getModel(), this.getHost().getModel()));
        }
        return result.unwrap();
	}

	@Override
	protected Command getCreateCommand(CreateRequest request) {
		// Returning null means creation requests get no command from this policy.
		return null;
	}

}
