/*
 * Node policy for connections that start from events. Creating a connection begins with a command
 * that records the source event, and completion is accepted only from an event to an event logic,
 * where the event becomes a participant. Reconnecting a target onto the host adds the participant
 * on the new logic, then chains removal of the old link: either a trigger on an execution unit or
 * a participation in another logic. Moving a connection's source is not allowed.
 */
package com.zendenia.ui.gef.policies;

import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventLogic;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.ui.gef.commands.AddEventConnectionCommand;
import com.zendenia.ui.gef.commands.AddParticipantCommand;
import com.zendenia.ui.gef.commands.RemoveParticipantCommand;
import com.zendenia.ui.gef.commands.RemoveTriggerCommand;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.ReconnectRequest;

public class EventConnectionsPolicy extends GraphicalNodeEditPolicy {

	@Override
	protected Command getConnectionCompleteCommand(CreateConnectionRequest request) {

		// The models of the source part and the target part are both cast to Obj; any pair other
		// than event-to-event-logic yields null, and the connection is refused.
		Obj source = (Obj)request.getSourceEditPart().getModel();
		Obj target = (Obj)request.getTargetEditPart().getModel();
		
		if (source instanceof ObjEvent && target instanceof ObjEventLogic) {
			return new AddParticipantCommand((ObjEvent)source, (ObjEventLogic)target);
		} else {
			return null;
		}

	}

	@Override
	protected Command getConnectionCreateCommand(CreateConnectionRequest request) {
		
		// The host is the source here and must be an event for the cast. The command is stored as
		// the request's start command so that it stays with the request until completion.
		Obj source = (Obj)getHost().getModel();
		
		AddEventConnectionCommand cmd = new AddEventConnectionCommand();
		cmd.setSource((ObjEvent)source);
		request.setStartCommand(cmd);

		return cmd;
		
	}

	@Override
	protected Command getReconnectTargetCommand(ReconnectRequest request) {
		
        EditPart oldSourceEditPart = request.getConnectionEditPart().getSource();
        Obj oldSource = (Obj) oldSourceEditPart.getModel();
        
        EditPart oldTargetEditPart = request.getConnectionEditPart().getTarget();
        Obj oldTarget = (Obj) oldTargetEditPart.getModel();
        
        EditPart newTargetEditPart = getHost();
        Obj newTarget = (Obj) newTargetEditPart.getModel();
        
        Command addCmd = null;

        // The source must be an event and the new target an event logic. For example, dragging the
        // end of an event-to-unit trigger onto a logic adds the participant and then removes the
        // trigger.
        if (oldSource instanceof ObjEvent && newTarget instanceof ObjEventLogic) {
        	addCmd =  new AddParticipantCommand((ObjEvent)oldSource, (ObjEventLogic)newTarget);
        }
        
        // The new target doesn't accept this connection
        if (addCmd == null) {
            return null;
        }

        // The old link decides which remove is chained. An old target that is neither an execution
        // unit nor an event logic refuses the reconnect even though an add was built.
        if (oldSource instanceof ObjEvent && oldTarget instanceof ObjExecutionUnit) {
            RemoveTriggerCommand removeCmd = new RemoveTriggerCommand((ObjEvent)oldSource, (ObjExecutionUnit)oldTarget);
            return addCmd.chain(removeCmd);    		
        } else if (oldSource instanceof ObjEvent && oldTarget instanceof ObjEventLogic) {        
            RemoveParticipantCommand removeCmd = new RemoveParticipantCommand((ObjEvent)oldSource, (ObjEventLogic)oldTarget);
            return addCmd.chain(removeCmd);
        } else {
        	return null;
        }
        
	}

	@Override
	protected Command getReconnectSourceCommand(ReconnectRequest request) {
		// Returning null refuses every request to move a connection's source end.
		return null;
	}

}
