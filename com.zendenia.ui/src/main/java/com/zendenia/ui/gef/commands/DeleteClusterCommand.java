package com.zendenia.ui.gef.commands;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.base.bo.ObjDE;
import com.zendenia.ui.editor.widget.custom.DeleteConfirmationDialogWithCascadeOption;
import com.zendenia.ui.gef.DiagramRoot;
import com.zendenia.util.Assert;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * GEF command to delete an ObjAgentCluster object.
 * In case of ObjAgentCluster the choice "cascade" can be made; without
 * cascade the agents of the cluster are moved to the diagram root.
 */
public class DeleteClusterCommand  extends Command implements IDeleteCommand{
	
	/**
	 * Both are refreshed from the dialog on every redo. isCascadeDelete decides whether redo and
	 * undo move the agents.
	 */
	private boolean performDelete, isCascadeDelete;
	
	/** reference to the DiagramRoot displaying the DEs in the diagram */
    private DiagramRoot root;
    /** reference to the ObjAgentCluster being deleted */
    private ObjAgentCluster cluster;
    /** List of the agents of the cluster */
    private List<ObjAgent> children;
    
    /**
     * Constructor with model and parent
     * @param entry source object being deleted 
     * @param root reference to the diagram root
     */
    public DeleteClusterCommand(Object entry, DiagramRoot root) {
    	Assert.isNotNull(entry);
        this.cluster = (ObjAgentCluster)entry;
        this.root = root;
    }
    
    /**
     * Snapshots the children once, so redo and undo work on the same agents. This also keeps the
     * loop in redo off the list that removeAgent changes.
     */
    public void execute() {
    	// Keep a copy of the children before removing them from the cluster
        children = new ArrayList<ObjAgent>(cluster.getChildren());
        
    	// The delete is performed here
        redo();
    }
    
    public void redo() {
    	performDelete = confirmDelete();
    	
    	if (performDelete == false) return;

    	// Remove cluster from Diagram
        root.removeRoot(cluster);
        
        // If not cascade then we move the ObjAgents out of the cluster
        // and into the diagram root
        if(isCascadeDelete == false){
        	// Without cascade each agent leaves the cluster and becomes a root element. With
        	// cascade the agents stay inside the removed cluster.
        	for (ObjAgent agent : children) {
        		cluster.removeAgent(agent);
        		root.addRoot(agent);
			}
        }
    }
    
    /**
     * Confirm the delete of the cluster of objects.
     * A confirmation with the cascade-or-not option is presented, 
     * along with the usage statistics of the cluster and its agents.
     * This description is given thanks to {@link DeleteAgentCommand#retrieveStatistics(AbstractAgent)} invocation.
     * 
     * @return <code>true</code> when the user has granted deletion, <code>false</code> otherwise 
     */
    private boolean confirmDelete() {
    	IWorkbenchWindow win = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

    	DeleteConfirmationDialogWithCascadeOption dialog = new DeleteConfirmationDialogWithCascadeOption(
    			win.getShell(),
    			retrieveClusterStatistics(cluster), 
    				"Cascade the delete operation");
    	
    	// The cascade flag is read even when the dialog is cancelled. It has no effect then,
    	// because performDelete is false.
    	boolean returnValue = dialog.open() == Dialog.OK;

    	isCascadeDelete = dialog.isCascadeDelete();
    	
    	return returnValue; 
    }
    
    public boolean canUndo() {
    	return true;
    }
    
    public void undo() {
    	if (performDelete == false) return;
    	
        // Mirrors redo in reverse: the cluster returns to the root first, then each agent leaves
        // the root and rejoins the cluster.
        root.addRoot(cluster);
        // When the delete was not performed in cascade, elements were made independant
        // from the cluster : they have to be put back in it
    	if(isCascadeDelete == false) {
    		for (ObjAgent agent : children) {
        		cluster.addAgent(agent);
        		root.removeRoot(agent);
			}
    	}
    }
    

    /**
     * Returns statistics for the cluster passed as parameter
     * @param cluster cluster to traverse
     * @return a string describing the agents' data
     */
    private static String retrieveClusterStatistics(ObjAgentCluster cluster) {
    	// The message starts with the cluster's own usage, then adds one block per agent, each
    	// followed by a blank line.
    	StringBuilder builder = new StringBuilder(DeleteAgentCommand.retrieveStatistics(cluster)); 
    	
    	builder.append('\n');
    	
    	for (ObjAgent childAgent : cluster.getChildren()) {
        	builder.append(DeleteAgentCommand.retrieveStatistics(childAgent)).append('\n');
		}
    	
    	return builder.toString();
	}

	@Override
	public ObjDE getDeleted() {
    	if (performDelete == false) return null;
    	
		return cluster;
	}

	@Override
	public boolean isCascade() {
		return isCascadeDelete;
	}
	
}
