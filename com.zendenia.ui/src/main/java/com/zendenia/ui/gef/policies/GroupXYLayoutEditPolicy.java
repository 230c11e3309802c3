/*
 * Maps XY-layout requests on a group to model commands. A drop of a new object becomes a creation
 * command bound to the group's repository connection, with the drop position and an optional size.
 * A drag from another container chains an add with a move/resize, and a move within the group only
 * repositions. Children can shrink to no less than 40 by 40, and only nested groups can be
 * resized.
 */
package com.zendenia.ui.gef.policies;

import com.zendenia.core.App;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.command.NewCommandForObject;
import com.zendenia.ui.gef.DiagramInput;
import com.zendenia.ui.gef.commands.AddInstantiableCommand;
import com.zendenia.ui.gef.commands.MoveResizeCommand;
import com.zendenia.ui.gef.parts.GroupEditPart;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gef.requests.CreateRequest;

public class GroupXYLayoutEditPolicy extends XYLayoutEditPolicy {

	/**
	 * @see org.eclipse.gef.editpolicies.LayoutEditPolicy#getCreateCommand(org.eclipse.gef.requests.CreateRequest)
	 */
	protected NewCommandForObject getCreateCommand(CreateRequest request) {
		// The request's new object is assumed to be an AgileEntity.
		AgileEntity agileEntity = (AgileEntity) request.getNewObject();
		Object model = getHost().getModel();
		// Task definitions cannot be created when the host's model is a DiagramInput, so that
		// request gets no command.
		if (agileEntity instanceof ObjTaskDefinition && model instanceof DiagramInput) {
			return null;
		}
		ObjGroup group = (ObjGroup) getHost().getModel();
		// The entity is bound to the same repository connection as the group, so the new object
		// lands in the group's repository.
		IConnection connection = App.getConnectionMgr().getConnection(group);
		NewCommandForObject newCommand = new NewCommandForObject(connection);
		agileEntity.setRepository(connection);
		newCommand.setSelectedObject(agileEntity);
		newCommand.setGroup(group);
		// The constraint is the drop rectangle in the host's layout coordinates, so a drop at
		// (120, 80) sets position 120 and 80.
		Rectangle bounds = (Rectangle) getConstraintFor(request);
		newCommand.setPositionX(bounds.x);
		newCommand.setPositionY(bounds.y);
		// A plain click carries no size, so width and height are set only when the user dragged
		// out a size.
		if(request.getSize() != null){
			newCommand.setWidth(request.getSize().width);
			newCommand.setHeight(request.getSize().height);			
		}
		return newCommand;
	}

	/**
	 * @see org.eclipse.gef.editpolicies.XYLayoutEditPolicy#createAddCommand(org.eclipse.gef.EditPart,
	 *      java.lang.Object)
	 */
	protected Command createAddCommand(EditPart child, Object constraint) {

		return buildAddCommand(child.getModel(), getHost().getModel(),
				constraint);
	}
	
	/**
	 * The child is first attached to the new host, then placed at the constraint. chain runs them
	 * in that order and undoes them in reverse.
	 */
	public static Command buildAddCommand(Object child, Object host,
			Object constraint) {
			Command add = new AddInstantiableCommand(child, host);
			// Hierarchy Change
			return add.chain(new MoveResizeCommand(
					child, constraint));
	}

	/**
	 * @see org.eclipse.gef.editpolicies.XYLayoutEditPolicy#createChangeConstraintCommand(org.eclipse.gef.EditPart,
	 *      java.lang.Object)
	 */
	protected Command createChangeConstraintCommand(EditPart child,
			Object constraint) {
		// If not Moving to a different Canvas, this is a simple move.
			return new MoveResizeCommand(child.getModel(), constraint);
	}

	/**
	 * Resizing stops at 40 by 40, so a child cannot be dragged smaller than that.
	 */
	protected Dimension getMinimumSizeFor(GraphicalEditPart child) {
		return new Dimension(40, 40);
	}

	protected EditPolicy createChildEditPolicy(EditPart child) {
		if (!(child instanceof GroupEditPart)) {
			// children other than groups can be moved but not resized
			return new NonResizableEditPolicy();
		}
		// Groups get the superclass policy, so they can be both moved and resized.
		return super.createChildEditPolicy(child);

	}
}
