/*
 * Removes an event from the participants of an event logic, and undo adds it back. Unlike the
 * sibling commands, its arguments are checked for null in execute rather than in the constructor.
 */
package com.zendenia.ui.gef.commands;

import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventLogic;
import com.zendenia.util.Assert;

import org.eclipse.gef.commands.Command;

/**
 * Command to remove a participant event from an event logic.
 */
public class RemoveParticipantCommand extends Command{

	private ObjEvent source;
    private ObjEventLogic target;

    /**
     * Leaves source and target null, and execute asserts both are non-null before calling redo.
     */
    public RemoveParticipantCommand() {
        super();
    }
    
    public RemoveParticipantCommand(ObjEvent source, ObjEventLogic target) {
        this();
        this.source = source;
        this.target = target;
    }

    public void execute() {
        Assert.isNotNull(this.source);
        Assert.isNotNull(this.target);
        redo();
    }
    
    public void redo() {
    	target.removeParticipant(source);
    }
    
    public void undo() {
    	target.addParticipant(source);
    }
}
