/*
 * Builds the commands for creating and retargeting links that end at an execution-unit node.
 * Completing a new connection from an event to an execution unit yields a trigger. Moving a link's
 * target end onto this host adds a new trigger and removes the old link, choosing the removal by
 * the old target's type. Other cases get no command, so GEF refuses the request.
 */
package com.zendenia.ui.gef.policies;

import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.base.bo.ObjDE;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventLogic;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.ui.gef.commands.AddTriggerCommand;
import com.zendenia.ui.gef.commands.RemoveParticipantCommand;
import com.zendenia.ui.gef.commands.RemoveTriggerCommand;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.ReconnectRequest;

/**
 * Node edit policy handling the creation and retargeting of trigger
 * connections from events to execution units.
 */
public class ExecutionUnitConnectionsPolicy extends
		GraphicalNodeEditPolicy {

	public ExecutionUnitConnectionsPolicy() {
	}

	/**
	 * @see org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy#getConnectionCompleteCommand(org.eclipse.gef.requests.CreateConnectionRequest)
	 */
	protected Command getConnectionCompleteCommand(
			CreateConnectionRequest request) {
		// Both end models are cast to ObjDE, so the parts at both ends are expected to wrap ObjDE
		// models.
		ObjDE source=(ObjDE)request.getSourceEditPart().getModel();
		ObjDE target=(ObjDE)request.getTargetEditPart().getModel();

		if ((source instanceof ObjEvent) && (target instanceof ObjExecutionUnit)) { 
			return new AddTriggerCommand((ObjEvent)source, (ObjExecutionUnit)target);	
		} 
		
		// Any other pairing, such as an execution unit dragged onto an event, gets null and GEF
		// shows the link as not allowed.
		return null;
	}

	/**
	 * @see org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy#getConnectionCreateCommand(org.eclipse.gef.requests.CreateConnectionRequest)
	 */
	protected Command getConnectionCreateCommand(CreateConnectionRequest request) {
		// Null means no connection can start from this host; links can only be completed on it.
		return null;
	}

	/**
	 * @see org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy#getReconnectTargetCommand(org.eclipse.gef.requests.ReconnectRequest)
	 */
	protected Command getReconnectTargetCommand(ReconnectRequest request) {
		// Where the connection used to be
		EditPart oldSourceEditPart = request.getConnectionEditPart().getSource();
		Obj oldSource = (Obj) oldSourceEditPart.getModel();
		EditPart oldTargetEditPart = request.getConnectionEditPart().getTarget();
		Obj oldTarget = (Obj) oldTargetEditPart.getModel();

		// Where the new target is now
		EditPart newTargetEditPart = getHost();
		Obj newTarget = (Obj) newTargetEditPart.getModel();

		Command addCmd=null;
		// The replacement link is built first. If the old source is not an event or the new host
		// is not an execution unit, the reconnect is refused before any removal is built.
		if((oldSource instanceof ObjEvent)&&(newTarget instanceof ObjExecutionUnit)){ 
			addCmd = new AddTriggerCommand((ObjEvent)oldSource, (ObjExecutionUnit)newTarget);
		} 
		
		if (addCmd==null)
			return null;
		
		// The kind of old link decides the removal: a trigger for an execution-unit target, a
		// participation for an event-logic target. chain runs the add before the removal and
		// undoes them in reverse, so dropping a participation's end on an execution unit turns it
		// into a trigger.
		if((oldSource instanceof ObjEvent)&&(oldTarget instanceof ObjExecutionUnit)){ 
			RemoveTriggerCommand removeCmd = new RemoveTriggerCommand((ObjEvent)oldSource, (ObjExecutionUnit)oldTarget);
			return addCmd.chain(removeCmd);	
		} else if((oldSource instanceof ObjEvent)&&(oldTarget instanceof ObjEventLogic)){ 
			RemoveParticipantCommand removeCmd = new RemoveParticipantCommand(
					(ObjEvent)oldSource, (ObjEventLogic)oldTarget);
			return addCmd.chain(removeCmd);	
		}
		
		// Old targets of any other type get no command, so the link stays where it was.
		return null;
	}

	/**
	 * @see org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy#getReconnectSourceCommand(org.eclipse.gef.requests.ReconnectRequest)
	 */
	protected Command getReconnectSourceCommand(ReconnectRequest request) {
		// Source ends cannot be moved through this policy.
		return null;
	}

}
