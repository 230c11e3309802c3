/*
 * Adds an agent to an agent cluster as an undoable command. execute and redo both call addAgent,
 * and undo calls removeAgent. Both arguments must be non-null when the command is constructed.
 */
package com.zendenia.ui.gef.commands;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.util.Assert;

import org.eclipse.gef.commands.Command;

public class AddAgentCommand extends Command {

	private ObjAgent agent;
	private ObjAgentCluster cluster;
	
	public AddAgentCommand(ObjAgent agent, ObjAgentCluster cluster) {
		Assert.isNotNull(agent);
		Assert.isNotNull(cluster);
		
		this.agent = agent;
		this.cluster = cluster;
	}

	public boolean canExecute() {
		// Always executable; whether the agent is already in the cluster is left to the cluster.
		return true;
	}
	
	public boolean canUndo() {
		return true;
	}
	
	public void execute() {
		redo();
	}

	public void redo() {
		cluster.addAgent(agent);
	}
	
	public void undo() {
		cluster.removeAgent(agent);
	}
	
}
