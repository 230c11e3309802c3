/*
 * Builds the command that takes dragged parts out of a group. Each execution unit taken out brings
 * its generated events along. An event is removed by itself, and parts with other models are
 * skipped.
 */
package com.zendenia.ui.gef.policies;

import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.ui.gef.commands.RemoveEventCommand;
import com.zendenia.ui.gef.commands.RemoveUnitCommand;
import com.zendenia.util.Assert;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.GroupRequest;

/**
 * Container EditPolicy for group parts.
 */
public class GroupContainerEditPolicy extends AbstractContainerEditPolicy {
	
	/**
	 * @see org.eclipse.gef.editpolicies.ContainerEditPolicy#getOrphanChildrenCommand(org.eclipse.gef.requests.GroupRequest)
	 */
	protected Command getOrphanChildrenCommand(GroupRequest request) {
		CompoundCommand cmd = new CompoundCommand();
		ObjGroup group = (ObjGroup)getHost().getModel();
		Assert.isNotNull(group);
		List<EditPart> parts = request.getEditParts(); 

		// For example, a unit with two generated events adds three commands: the unit removal
		// followed by the two event removals.
		for (EditPart part : parts){
			Object obj=part.getModel();
			if(obj instanceof ObjExecutionUnit){
				ObjExecutionUnit unit=(ObjExecutionUnit) obj;
				cmd.add(new RemoveUnitCommand(unit,group));
				if(unit.isChildrenPresent()){
					(unit.getGeneratedEvents()).forEach(gen->cmd.add(new RemoveEventCommand(gen,group)));
				}
			}else if(obj instanceof ObjEvent){
				cmd.add(new RemoveEventCommand((ObjEvent)obj,group));
			}
		} 
		// An empty selection leaves an empty compound, which unwrap turns into an unexecutable
		// command. A single removal is returned as itself.
		return cmd.unwrap();
	}

	@Override
	protected Command getCreateCommand(CreateRequest request) {
		// Creation inside a group is handled by the layout policy, not by this container policy.
		return null;
	}

}
