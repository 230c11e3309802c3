package com.zendenia.ui.gef.commands;

import com.zendenia.core.App;
import com.zendenia.core.Visitor;
import com.zendenia.core.agent.bo.AbstractAgent;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.base.bo.ObjDE;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.gef.DiagramRoot;
import com.zendenia.ui.util.Util;
import com.zendenia.util.Assert;

import org.eclipse.gef.commands.Command;

/**
 * GEF command to delete an ObjAgent object. This command takes care of
 * removing an agent from a parent or the diagram root.
 */
public class DeleteAgentCommand extends Command implements IDeleteCommand{

	/**
	 * Set by every redo from the user's answer. Undo and getDeleted do nothing while it is false.
	 */
	private boolean performDelete;
    private ObjAgent agent;
    
    private DiagramRoot root;
    /**
     * Null when the agent sits directly on the diagram root; redo and undo then use the root
     * instead.
     */
    private ObjAgentCluster parent;
    
    /** Constructor of this command 
     * @param source the source ObjAgent
     * @param root the RootModel for the diagram  
     * */ 
    public DeleteAgentCommand(Object source, DiagramRoot root) {
        Assert.isNotNull(source);
        this.agent = (ObjAgent) source;
        this.root = root;
    }
    
    /**
     * Stores the parent of the agent and then asks for deleting the agent 
     * itself. The deletion effectively occurs when the method 
     * {@link #redo()} is called.  
     */
    public void execute() {
    	// Store the parent to be able to update it 
    	parent = agent.getParent();
    	// The delete is performed here
        redo();
    }

    /**
     * Asks the user for confirmation and, when granted, removes the agent
     * from its parent cluster or from the diagram root.
     */
    public void redo() {
    	// The user is asked again on each redo. If a redo is declined, the model is left unchanged
    	// and the following undo does nothing.
    	performDelete = confirmDelete();
    	
    	if (performDelete == false) return;
    	
        // parent is captured only in execute, so redo and undo always target the container the
        // agent had before the first deletion.
        if(parent != null){
            parent.removeAgent(agent);
        } else {
            root.removeRoot(agent);
        }
    }

    public boolean canExecute() {
        return true;
    }

    /**
     * Asks the user for confirmation of the delete.
     * The message shows the usage statistics of the agent.
     *  
     * @return <code>true</code> when the user has granted the deletion, 
     * <code>false</code> otherwise
     */
    protected boolean confirmDelete() {
    	String message = retrieveStatistics(agent);
    	
    	return Util.openConfirm("Delete", message); 
    }
    
    /**
     * The deletion of the agent can always be undone.
     * @see #execute()
     * @see #confirmDelete()
     */
	public boolean canUndo() {
		return true;
	}

	public void undo() {
		if (performDelete == false) return; 
        if(parent != null){
        	parent.addAgent(agent);
        } else {
            root.addRoot(agent);
        }
	}

	/**
	 * Return usage of the agent as a multi-line string.
	 * This is used as the message of {@link #confirmDelete()}
	 * @param agent the agent or cluster to check statistics for 
	 * @return the usage description
	 */
	public static String retrieveStatistics(AbstractAgent agent) {
		StringBuilder buffer = new StringBuilder();
    	try {
			// The visitor puts "Agent " or "Cluster " in front, depending on the concrete type.
			// E.g. "Cluster C1 usage:\n - Managed task(s): 2\n - Managed event(s): 0\n".
			agent.accept(new Visitor(){
				@Override
				public void visitAgent(ObjAgent agent) throws AgileException {
					super.visitAgent(agent);
					buffer.append("Agent ");
				}
				@Override
				public void visitCluster(ObjAgentCluster cluster) throws AgileException {
					super.visitCluster(cluster);
					buffer.append("Cluster ");
				}
			});
			
    		buffer.append(agent.getName()).append(" usage:\n");
    		
    		int managedTasks = App.getBusinessLogic().getManagedTasks(agent).size();
    		int managedEvents = App.getBusinessLogic().getManagedEvents(agent).size();
    		
    		buffer.append(" - Managed task(s): ").append(managedTasks+"\n");
    		buffer.append(" - Managed event(s): ").append(managedEvents+"\n");
    		
		} catch (AgileException e) {
			// On failure the error is shown and the text built so far is still returned, so the
			// confirmation still opens with partial or empty statistics.
			Util.showErrorWithException("Error", "Unable to fetch usage data", e, true);
		}
		return buffer.toString();
	}

	@Override
	public ObjDE getDeleted() {
    	// Null when the user declined, so callers can tell that nothing was removed.
    	if (performDelete == false) return null;
		return agent;
	}
	
	@Override
	public boolean isCascade() {
		// Not defined for agent
		return false;
	}

}
