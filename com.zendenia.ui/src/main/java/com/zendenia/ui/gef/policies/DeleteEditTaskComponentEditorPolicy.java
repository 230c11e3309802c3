/*
 * Builds the delete command for a task: the task itself first, then every event it generates, all
 * collected in one compound command.
 */
package com.zendenia.ui.gef.policies;

import com.zendenia.core.event.bo.ObjEventExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ui.gef.DiagramRoot;
import com.zendenia.ui.gef.commands.DeleteEventCommand;
import com.zendenia.ui.gef.commands.DeleteTaskCommand;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.GroupRequest;

public class DeleteEditTaskComponentEditorPolicy extends DiagramObjectEditorPolicy {

	protected Command createDeleteCommand(GroupRequest deleteRequest) {
		
		DiagramRoot root = null;
		if (getHost().getParent().getModel() instanceof DiagramRoot) {
			root = (DiagramRoot)getHost().getParent().getModel();
		}
		
		CompoundCommand cc = new CompoundCommand();

		ObjTaskDefinition task = (ObjTaskDefinition)getHost().getModel();
		
		// The task delete is added first, so it runs before the generated events are removed when
		// the compound executes in order.
		cc.add(new DeleteTaskCommand(task));
		
		// With no children, the compound is returned as it is, holding only the task delete and
		// not unwrapped.
		if (!task.isChildrenPresent()) {
			return cc;
		}

		for (ObjEventExecutionUnit event : task.getGeneratedEvents()) {
			cc.add(new DeleteEventCommand(event, root));
		}
		
		return cc.unwrap();
		
	}

}
