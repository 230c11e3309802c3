package com.zendenia.ui.gef.commands;

import com.zendenia.core.App;
import com.zendenia.core.Visitor;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventExecutionUnit;
import com.zendenia.core.event.bo.ObjEventLogic;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileRuntimeException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.gef.DiagramRoot;
import com.zendenia.ui.internal.compare.ComparisonResult;
import com.zendenia.ui.viewwarning.views.WarningView;
import com.zendenia.util.Assert;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.ui.PartInitException;

/**
 * A GEF command to delete an ObjEvent from a parent.
 * Deleting an event has the following processing cases for deleting links have to be performed
 * <pre>
 *   - Group -> Event
 *   - Task Definition -> Event
 *   - Event to Logic
 *   - Logic to Event
 * </pre>
 * 
 * @see IDeleteCommand
 */
public class DeleteEventCommand extends Command implements IDeleteCommand{
    
    /**
     * Null when the event is not inside a group; redo and undo skip it then.
     */
    private ObjGroup parent;
    private ObjEvent event;
    /**
     * May be null; the diagram step is then skipped in redo and undo.
     */
    private DiagramRoot root;

    /**
     * The execution unit that created the event 
     */
	private ObjExecutionUnit unit;
	
	/** The link between an event and a logic */
	private List<ObjEvent> participants;

    /** The list of logics the event used to participate */
    private List<ObjEventLogic> logics;
    /** The list of execution unit refs the event used to trigger */
    private List<ObjExecutionUnit> triggers;
    
    /** Constructor: the event passed is the one 
     * which will be deleted */
    public DeleteEventCommand(ObjEvent event, DiagramRoot root){
        Assert.isNotNull(event);
        this.event = event;
        this.root = root;
    }
    
    @Override
    public void execute() {
		// List of results we are interested in 
        parent = this.event.getGroup();
        // Copies are taken because redo and undo walk these lists while removing and re-adding the
        // same links on the model.
        triggers = new ArrayList<ObjExecutionUnit>(this.event.getTriggers());
        logics = new ArrayList<ObjEventLogic>(this.event.getParticipations());
        
		// The visitor fills this only for logic events. For execution-unit events, unit is set
		// instead; for other kinds both stay empty.
		this.participants = new ArrayList<ObjEvent>();
		try {
			this.event.accept(new Visitor(){
				@Override
				public void visitEventExecutionUnit(ObjEventExecutionUnit event) throws AgileException {
					super.visitEventExecutionUnit(event);
					unit = event.getExecutionUnit();
				}
				@Override
				public void visitLogicEvent(ObjEventLogic event) throws AgileException {
					super.visitLogicEvent(event);
					participants.addAll(event.getParticipants());
				}
			});
		} catch (AgileException e) {
			// The checked exception is wrapped to fit the Command signature, and the event is left
			// untouched.
			throw new AgileRuntimeException(e);
		}
		
		// Show the messages on the executionUnit and event logic that were automatically deleted
        if (triggers.size() > 0 || logics.size() > 0) {
			try {
				// Show the triggers and logics that were removed when the user deleted the event
				ComparisonResult comparisonResult = new ComparisonResult(getWarningsList(), false);
	            WarningView warningView = (WarningView)UiPlugin.getDefault().getActivePage().showView("com.zendenia.ui.viewwarning.views.WarningView");
	            // Without a view the warnings are not shown, but the deletion still goes ahead.
	            if (warningView != null) {
	            	IConnection connection = App.getConnectionMgr().getConnection(this.event);
	            	warningView.showContentFor(event.getName(),connection,comparisonResult);
	            }
			} catch (PartInitException e) {
				throw new AgileRuntimeException(e);
			}

        }
        // No confirmation is asked here, so getDeleted always returns the event.
        redo();
    }
    
	public boolean canUndo() {
        return true;
    }
	
	/**
	 * Remove links between models.
	 * Links are : event to group, event to task, triggers to event, event to logic
	 */
	@Override
	public void redo() {
		if(root != null){
			// remove the event from the diagram
        	root.removeRoot(this.event);
        }
		
		// remove the event from its group
		if(this.parent != null){
			this.parent.removeEvent(this.event);
		}
		
		// remove the event from the tasks that this event used to trigger
		for(ObjExecutionUnit u : this.triggers){
			// Triggers are unlinked from the event side, participations from the logic side.
			this.event.removeTriggers(u);
        }
		
		// remove the event from all the Logics
		for(ObjEventLogic l : this.logics){
			l.removeParticipant(this.event);
        }
		
		// unlink the event from the unit that generated it, or from its own participants
		try {
			this.event.accept(new Visitor(){
				@Override
				public void visitEventExecutionUnit(ObjEventExecutionUnit event) throws AgileException {
					super.visitEventExecutionUnit(event);
					// unit is null when no generating execution unit was found in execute.
					if (unit != null) unit.removeGeneratedEvent(event);
				}
				@Override
				public void visitLogicEvent(ObjEventLogic event) throws AgileException {
					super.visitLogicEvent(event);
					for (ObjEvent p : participants) event.removeParticipant(p);
				}
			});
		} catch (AgileException e) {
			throw new AgileRuntimeException(e);
		}
	}	
	
	/**
	 * Add the links between models that have been removed in the delete phase
	 */
	@Override
	public void undo() {
		// Links come back in the same order redo removed them, except the group, which is restored
		// last.
		if(root != null){
	        root.addRoot(this.event);
	    }
		
		// restore the event in the tasks that it used to trigger 
		for(ObjExecutionUnit u : this.triggers){
        	this.event.addTriggers(u);
        }
		
		// restore the event in all the Logics that have been depopulated 
		for(ObjEventLogic l : this.logics){
			l.addParticipant(this.event);
        }
		
		// restore the link to the generating unit, or the participants of the event
		try {
			this.event.accept(new Visitor(){
				@Override
				public void visitEventExecutionUnit(ObjEventExecutionUnit event) throws AgileException {
					super.visitEventExecutionUnit(event);
					if (unit != null) unit.addGeneratedEvent(event);
				}
				@Override
				public void visitLogicEvent(ObjEventLogic event) throws AgileException {
					super.visitLogicEvent(event);
					for (ObjEvent p : participants) event.addParticipant(p);
				}
			});
		} catch (AgileException e) {
			throw new AgileRuntimeException(e);
		}
		
		if(parent != null){
	        parent.addEvent(this.event);
	    }
	}

	@Override
	public ObjEvent getDeleted(){
		return this.event;
	}

	@Override
	public boolean isCascade() {
		// Not pertinent for an event
		return false;
	}

	/**
	 * Returns a list of messages showing the entries which were affected by the 
	 * deletion of the event
	 * @return the list of String messages
	 */
	private List<String> getWarningsList() {
		// One line per lost link, e.g. "E1 trigger for T1 has been removed." and "E1 participation
		// to L1 has been removed."
		ArrayList<String> warns = new ArrayList<String>();
		// Specify the execution units that have been removed
		if (this.triggers.size() > 0) {
		    for (ObjExecutionUnit u: this.triggers) {
		    	warns.add(String.format("%s trigger for %s has been removed.",this.event.getName(),u.getName()));
		    }
		}
		// Specify the logics that have been removed
		if (this.logics.size() > 0) {
		    for (ObjEventLogic l : this.logics) {
		    	warns.add(String.format("%s participation to %s has been removed.",this.event.getName(),l.getName()));
		    }
		}
		return warns;
	}

}
