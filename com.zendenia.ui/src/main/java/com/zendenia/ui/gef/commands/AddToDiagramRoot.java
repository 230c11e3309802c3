/*
 * Puts a model object onto a DiagramRoot as an undoable command, casting both constructor
 * arguments. canExecute refuses task definitions and execution-unit events. redo dispatches
 * through a Visitor: an event becomes a root, and an execution unit becomes a root together with
 * each of its generated events. undo walks the same visitor shape with removeRoot. A checked
 * AgileException from the visit is rethrown as AgileRuntimeException.
 */
package com.zendenia.ui.gef.commands;

import com.zendenia.core.Visitor;
import com.zendenia.core.base.bo.ObjDE;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventExecutionUnit;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileRuntimeException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ui.gef.DiagramRoot;
import com.zendenia.util.Assert;

import org.eclipse.gef.commands.Command;

public class AddToDiagramRoot extends Command {
	
	private ObjDE model;
	private DiagramRoot host;
	
	public AddToDiagramRoot(Object model, Object host) {
		Assert.isNotNull(model);
		Assert.isNotNull(host);
		
		// The casts fail with ClassCastException if the arguments are not an ObjDE and a
		// DiagramRoot.
		this.model = (ObjDE)model;
		this.host = (DiagramRoot)host;
		
	}
	
	public boolean canExecute() {
		if(model instanceof ObjTaskDefinition) {
			return false;
		} else 
		
		if(model instanceof ObjEventExecutionUnit) {
			return false;
		} else {
			return true;
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	public void execute() {
		redo();
	}

	public boolean canUndo() {
		return true;
	}
	
	public void redo() {
		try {
			model.accept(new Visitor(){
				public void visitEvent(ObjEvent event) throws AgileException{
					// Runs the base Visitor handling first, then registers the event as a diagram
					// root.
					super.visitEvent(event);
					host.addRoot(event);
				}
				
				public void visitExecutionUnit(ObjExecutionUnit executionUnit) throws AgileException{
					super.visitExecutionUnit(executionUnit);
					host.addRoot(executionUnit);
					
					// Example: a unit with two generated events adds three roots in total.
					for(ObjEventExecutionUnit gen: executionUnit.getGeneratedEvents()) {
						host.addRoot(gen);
					}
				}
				
				
			});
			
		} catch (AgileException e) {
			// redo and undo cannot declare checked exceptions, so the failure is rethrown
			// unchecked.
			throw new AgileRuntimeException(e);
		}
	}
	
	public void undo() {
		try {
			model.accept(new Visitor(){
				public void visitEvent(ObjEvent event) throws AgileException{
					super.visitEvent(event);
					host.removeRoot(event);
				}
				
				public void visitExecutionUnit(ObjExecutionUnit executionUnit) throws AgileException{
					super.visitExecutionUnit(executionUnit);
					host.removeRoot(executionUnit);
					
					// Mirrors redo, removing the unit and each of its generated events.
					for(ObjEventExecutionUnit gen: executionUnit.getGeneratedEvents()) {
						host.removeRoot(gen);
					}
				}
				
				
			});
			
		} catch (AgileException e) {
			throw new AgileRuntimeException(e);
		}
	}
	
}
