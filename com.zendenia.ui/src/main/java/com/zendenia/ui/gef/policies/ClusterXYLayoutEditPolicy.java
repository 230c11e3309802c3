/*
 * XY layout policy for the inside of an agent cluster. A new object is bound to the cluster's
 * repository connection and wrapped in a creation command with its drop position and optional
 * size. Adding an agent from elsewhere attaches it to the cluster and then applies the drop
 * bounds. Moving or resizing an existing child only updates its bounds, with a 40x40 minimum size.
 */
package com.zendenia.ui.gef.policies;

import com.zendenia.core.App;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.command.NewCommandForObject;
import com.zendenia.ui.gef.commands.AddAgentCommand;
import com.zendenia.ui.gef.commands.MoveResizeCommand;
import com.zendenia.util.Assert;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gef.requests.CreateRequest;

public class ClusterXYLayoutEditPolicy extends XYLayoutEditPolicy {

	@Override
	protected NewCommandForObject getCreateCommand(CreateRequest request) {
		
		// The request's new object must be an AgileEntity, or this cast fails.
		AgileEntity agileEntity = (AgileEntity) request.getNewObject();
		
		ObjAgentCluster cluster = (ObjAgentCluster)getHost().getModel();
		Assert.isNotNull(cluster);
		
		// The connection of the agent cluster is used
		IConnection connection = App.getConnectionMgr().getConnection(cluster);
		NewCommandForObject newCommand = new NewCommandForObject(connection);
		// The entity's repository is set to the same connection the command uses, so both refer to
		// the cluster's connection.
		agileEntity.setRepository(connection);
		newCommand.setSelectedObject(agileEntity);
		newCommand.setCluster(cluster);
		
		// Only x and y of the constraint are copied here; width and height are set only when the
		// request carries a size.
		Rectangle bounds = (Rectangle) getConstraintFor(request);
		newCommand.setPositionX(bounds.x);
		newCommand.setPositionY(bounds.y);
		if (request.getSize() != null) {
			newCommand.setWidth(request.getSize().width);
			newCommand.setHeight(request.getSize().height);			
		}

		return newCommand;
		
	}


	@Override
	protected Command createAddCommand(EditPart child, Object constraint) {
		
		// Only agents can be added; any other child model gets null, which leaves the add request
		// without a command.
		if (child.getModel() instanceof ObjAgent) {
            ObjAgent agent = (ObjAgent)child.getModel();
            ObjAgentCluster cluster = (ObjAgentCluster)getHost().getModel();
            Command add = new AddAgentCommand(agent, cluster);
            // The move is chained after the add, so the agent joins the cluster first and then
            // takes the dropped bounds.
            return add.chain(new MoveResizeCommand(child.getModel(), constraint));		
    	} else {
    		return null;
    	}

	}

	@Override
	protected Command createChangeConstraintCommand(EditPart child, Object constraint) {
		return new MoveResizeCommand(child.getModel(), constraint);
	}

	@Override
	protected Dimension getMinimumSizeFor(GraphicalEditPart child) {
		// Resizing a child cannot go below 40 by 40.
		return new Dimension(40,40);
	}
	
}
