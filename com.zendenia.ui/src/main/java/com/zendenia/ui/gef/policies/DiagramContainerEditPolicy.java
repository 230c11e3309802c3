/*
 * Container policy for the diagram root. Orphaning parts removes them from the diagram, and for an
 * execution unit it also removes each event the unit generates, so those events do not stay
 * behind. This policy does not handle creation.
 */
package com.zendenia.ui.gef.policies;

import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.ui.gef.commands.RemoveFromDiagramRoot;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.GroupRequest;

public class DiagramContainerEditPolicy extends AbstractContainerEditPolicy {

	@Override
	protected Command getOrphanChildrenCommand(GroupRequest request) {
		
        CompoundCommand cmd = new CompoundCommand();
        
        List<EditPart> parts = request.getEditParts();
        
        for (EditPart part : parts) {
        	
        	Object obj = part.getModel();
        	// Each part's own removal is added before the removals of its generated events.
        	cmd.add(new RemoveFromDiagramRoot(obj, this.getHost().getModel()));
        	
        	if (obj instanceof ObjExecutionUnit) {
        		ObjExecutionUnit unit = (ObjExecutionUnit)obj;
        		// Generated events are only checked for execution units; any other model removes
        		// just itself.
        		if (unit.isChildrenPresent()) {
                	for (ObjEvent gen : unit.getGeneratedEvents()) {
                    	cmd.add(new RemoveFromDiagramRoot(gen, this.getHost().getModel()));
                	}
        		}
        	}
        	
        }
        
        // For a single part with no generated events, unwrap yields that lone remove command.
        return cmd.unwrap();
        
        
	}

	@Override
	protected Command getCreateCommand(CreateRequest request) {
		return null;
	}

}
