package com.zendenia.ui.gef.commands;

import com.zendenia.ui.gef.DiagramRoot;
import com.zendenia.util.Assert;

import org.eclipse.gef.commands.Command;

/**
 * Command that asks the diagram of the GEF editor to refresh.
 */
public class RefreshDiagramXYCommand extends Command{

	private final DiagramRoot diagram;
	
	public RefreshDiagramXYCommand(Object obj) {
        Assert.isNotNull(obj);
        // The cast requires a DiagramRoot; any other type fails at construction.
        this.diagram = (DiagramRoot) obj;
	}

    /**
     * A refresh changes no model state, so there is nothing to undo.
     */
    public boolean canUndo() {
        return false;
    }
    
    public void execute() {
        diagram.fireStructureChange("refresh", null);
    }
}
