package com.zendenia.ui.gef.commands;

import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.util.Assert;

import org.eclipse.gef.commands.Command;

/**
 * A GEF command to delete an ObjTaskDefinition from a parent. 
 * Deleting a task definition has the following processing cases for deleting
 * links have to be performed
 * <pre>
 * - Event to Task
 * - Group to Task
 * </pre>
 * 
 * @see IDeleteCommand
 */
public class DeleteTaskCommand extends Command implements IDeleteCommand{
	
    private ObjGroup parent;
    private ObjEvent trigger;
    private ObjTaskDefinition task;
    
    /** Constructor: the item passed is the one
     * which will be deleted */
    public DeleteTaskCommand(ObjTaskDefinition task){
        Assert.isNotNull(task);
        this.task = task;
    }
    
    @Override
    public void execute() {
		// Capture the event that triggers the task and the current parent
		this.trigger = this.task.getTriggeredBy();
		// Captured once, so redo and undo restore the same trigger and group.
		this.parent = this.task.getGroup();
		// A task must belong to a group here, because redo and undo call the parent without a null
		// check.
		Assert.isNotNull(this.parent);
        redo();
    }
    
	public boolean canUndo() {
        return true;
    }
	
	@Override
	public void redo() {
		// Unlink the trigger and the group for the task removed
		if(this.trigger != null){
			// The trigger is optional. A task with no triggering event only leaves its group.
			this.trigger.removeTriggers(this.task);
		}
		this.parent.removeExecutionUnit(this.task);
	}	

	@Override
	public void undo() {
		// Restore the trigger and the group for the task removed
		if(this.trigger != null){
			this.trigger.addTriggers(this.task);
		}
		this.parent.addExecutionUnit(this.task);
	}

	@Override
	public ObjTaskDefinition getDeleted() {
		// Always returns the task, since no confirmation step exists.
		return this.task;
	}

	@Override
	public boolean isCascade() {
		// Not pertinent for a task
		return false;
	}

}
