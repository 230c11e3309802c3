/*
 * Detaches an event from a group as an undoable command. execute and redo perform the same
 * removeEvent call, and undo calls addEvent on the group stored by the constructor.
 */
package com.zendenia.ui.gef.commands;

import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.util.Assert;

import org.eclipse.gef.commands.Command;

/**
 * Asks an ObjGroup to remove an Event.
 */
public class RemoveEventCommand  extends Command {

    private ObjGroup group;
    private ObjEvent event;
    
    /** Constructor */
    public RemoveEventCommand(ObjEvent event, ObjGroup group){
        Assert.isNotNull(event);
        Assert.isNotNull(group);
        this.event = event;
        this.group = group;
    }
    
    /**
     * No state is captured before the removal, because undo needs only the group and event held
     * from the constructor.
     */
    public void execute() {
        redo();
    }
   
    public boolean canUndo() {
        return true;
    }
    
    public boolean canExecute() {
        return true;
    }
    
    public void redo() {
        this.group.removeEvent(this.event);
    }
    
    public void undo() {
        this.group.addEvent(this.event);
    }
}
