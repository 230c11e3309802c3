/*
 * Builds the delete command for an event shown in a diagram; edit requests are still handled by
 * the inherited diagram object policy.
 */
package com.zendenia.ui.gef.policies;

import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.ui.gef.DiagramRoot;
import com.zendenia.ui.gef.commands.DeleteEventCommand;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.GroupRequest;

public class DeleteEditEventComponentEditorPolicy extends DiagramObjectEditorPolicy {

	protected Command createDeleteCommand(GroupRequest deleteRequest) {

		DiagramRoot root = null;
		// A root is passed only for a DiagramRoot parent and is null otherwise; the host model
		// must be an ObjEvent for the cast below.
		if (getHost().getParent().getModel() instanceof DiagramRoot) {
			root = (DiagramRoot)getHost().getParent().getModel();
		}
		return new DeleteEventCommand((ObjEvent)getHost().getModel(), root);

	}

}
