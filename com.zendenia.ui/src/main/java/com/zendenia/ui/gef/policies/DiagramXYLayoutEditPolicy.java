/*
 * XY layout policy for the diagram root. New objects are bound to the diagram's connection and
 * wrapped in a creation command with their drop position and optional size, except for task
 * implementations and anything in a group detail diagram. Moves and resizes become bound updates
 * unless the diagram is a group detail. Adding a part from another container attaches it to the
 * root and then applies the drop bounds. Only groups and clusters keep resize handles.
 */
package com.zendenia.ui.gef.policies;

import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.command.NewCommandForObject;
import com.zendenia.ui.gef.DiagramRoot;
import com.zendenia.ui.gef.commands.AddToDiagramRoot;
import com.zendenia.ui.gef.commands.MoveResizeCommand;
import com.zendenia.ui.gef.parts.ClusterEditPart;
import com.zendenia.ui.gef.parts.GroupEditPart;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gef.requests.CreateRequest;

public class DiagramXYLayoutEditPolicy extends XYLayoutEditPolicy {

	@Override
	protected NewCommandForObject getCreateCommand(CreateRequest request) {
		
		AgileEntity agileEntity = (AgileEntity) request.getNewObject();

		// Returning null leaves the create request without a command, so it cannot be carried out.
		if (agileEntity instanceof TaskImplementation) {
			
			// Task implementations are not created here
			return null;
			
		} else {
			
			DiagramRoot diagramRoot = (DiagramRoot)getHost().getModel();
			if (diagramRoot.isGroupDetail()) {
				
				// If this is a group detail instance, creation shouldn't be allowed
				return null;
				
			} else {
				
				IConnection connection = diagramRoot.getConnection();
				NewCommandForObject newCommand = new NewCommandForObject(connection);
				// The entity takes the diagram's connection as its repository, which matches the
				// connection given to the command.
				agileEntity.setRepository(connection);
				newCommand.setSelectedObject(agileEntity);
				// Only the drop position is copied; width and height are set only when the request
				// carries a size.
				Rectangle bounds = (Rectangle) getConstraintFor(request);
				newCommand.setPositionX(bounds.x);
				newCommand.setPositionY(bounds.y);
				if (request.getSize() != null) {
					newCommand.setWidth(request.getSize().width);
					newCommand.setHeight(request.getSize().height);			
				}

				return newCommand;
				
			}
		}
	}

	@Override
	protected Command createChangeConstraintCommand(EditPart child, Object constraint) {
		
		// A group detail diagram blocks moves and resizes by returning null.
		if (((DiagramRoot)getHost().getModel()).isGroupDetail()) {
			
			// when it is a group detail, movements can't be allowed
			return null;
			
		} else {
			return new MoveResizeCommand(child.getModel(), constraint);
		}
		
	}

	@Override
	protected Command createAddCommand(EditPart child, Object constraint) {
		
		// Unlike moves, adding is not checked against group detail. The move is chained after the
		// add, so the object is in the root before its bounds are set.
		Command cmd = new AddToDiagramRoot(child.getModel(), this.getHost().getModel());
		return cmd.chain(new MoveResizeCommand(child.getModel(), constraint));
		
	}

    protected EditPolicy createChildEditPolicy(EditPart child) {
        // Groups and clusters get the superclass's default child policy, which allows resizing;
        // every other child can be moved but not resized.
        if ((child instanceof GroupEditPart) || (child instanceof ClusterEditPart)) {
            return super.createChildEditPolicy(child);
        } else {
            return new NonResizableEditPolicy();
        }
    }
	
}
