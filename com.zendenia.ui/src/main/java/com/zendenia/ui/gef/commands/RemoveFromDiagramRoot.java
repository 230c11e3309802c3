/*
 * Takes an element off the top level of a diagram as an undoable command. execute and redo call
 * removeRoot, and undo calls addRoot with the same element. Both come from the constructor's
 * untyped arguments.
 */
package com.zendenia.ui.gef.commands;

import com.zendenia.core.base.bo.ObjDE;
import com.zendenia.ui.gef.DiagramRoot;
import com.zendenia.util.Assert;

import org.eclipse.gef.commands.Command;

/**
 * Command that attempts to remove an entry passed as parameter from a DiagramRoot.
 */
public class RemoveFromDiagramRoot extends Command {
	
    private ObjDE model;
    private DiagramRoot host;
    
    /**
     * Constructor with model, host
     */
    public RemoveFromDiagramRoot(Object model, Object host) {
        Assert.isNotNull(model);
        Assert.isNotNull(host);
        // These casts throw a ClassCastException if the arguments are not an ObjDE and a
        // DiagramRoot.
        this.model = (ObjDE) model;
        this.host = (DiagramRoot) host;
    }

    public boolean canExecute() {
        return true;
    }

    public void execute() {
        redo();
    }
    
    public boolean canUndo() {
        return true;
    }
    
    public void redo() {
        host.removeRoot(model);
    }
    
    public void undo() {
        host.addRoot(model);
    }
}
