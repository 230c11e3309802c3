/*
 * Detaches one agent from one cluster as an undoable command. The constructor casts both untyped
 * arguments. execute checks them and hands off to redo, so the first run and a replay do the same
 * removal. undo adds the agent back to the same cluster.
 */
package com.zendenia.ui.gef.commands;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.util.Assert;

import org.eclipse.gef.commands.Command;

/**
 * Remove an agent from a cluster.
 */
public class RemoveAgentCommand extends Command {
    
    private ObjAgent agent;
    private ObjAgentCluster cluster;
    
    /**
     * Constructor.
     * 
     * @param agent source ObjAgent
     * @param cluster source ObjAgentCluster
     */
    public RemoveAgentCommand(Object agent, Object cluster) {
        // Null arguments go to Assert here, before the casts. An argument of the wrong type fails
        // at the cast with a ClassCastException.
        Assert.isNotNull(agent);
        Assert.isNotNull(cluster);

        this.agent = (ObjAgent) agent;
        this.cluster = (ObjAgentCluster) cluster;
    }     
    
    public void execute() {
        Assert.isNotNull(this.cluster);
        Assert.isNotNull(this.agent);

        redo();
    }
    
    public void redo() {
        cluster.removeAgent(agent);
    }
    
    public boolean canUndo() {
        return true;
    }
    
    public void undo() {
        cluster.addAgent(agent);
    }

}
