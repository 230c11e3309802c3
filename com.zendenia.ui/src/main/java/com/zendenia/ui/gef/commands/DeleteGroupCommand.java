package com.zendenia.ui.gef.commands;

import com.zendenia.core.base.bo.ObjDE;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ui.editor.widget.custom.DeleteConfirmationDialogWithCascadeOption;
import com.zendenia.ui.gef.DiagramRoot;
import com.zendenia.ui.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * A GEF command to delete an ObjGroup entry from a parent.
 * Without cascade, the children of the group are moved to its parent or to the diagram root.
 */
public class DeleteGroupCommand extends Command implements IDeleteCommand{

	/**
	 * cascadeDelete can be preset with setCascadeDelete. confirmDelete overwrites it from the
	 * dialog whenever messages are shown in the UI.
	 */
	private boolean performDelete, cascadeDelete;
	
	private ObjGroup group;
	/**
	 * The enclosing group, or null when the group sits on the diagram root.
	 */
	private ObjGroup parent;
	/** Event that triggers the group */
    private ObjEvent trigger;
    /** Events contained in the group */
    private List<ObjEvent> events;
    private List<ObjExecutionUnit> units;
    private DiagramRoot root;

    /** Constructor: the group passed is the one
     * which will be deleted */
    public DeleteGroupCommand(ObjGroup group, DiagramRoot root) {
        this.group = group;
        this.root = root;
    }

    @Override
    public void execute() {
    	this.parent = group.getGroup();
        this.trigger = group.getTriggeredBy();
        // Snapshots are taken before redo, because the loops in redo remove children from the
        // group and undo must put back exactly these.
        events = new ArrayList<ObjEvent>(group.getEvents());
        units = new ArrayList<ObjExecutionUnit>(group.getExecutionUnits());
        redo();
    }

    public boolean canUndo() {
        return true;
    }

    public void redo() {
    	performDelete = confirmDelete();

    	if (performDelete == false) return;
    	
    	// Check if confirmed deletion is allowed or not: tasks cannot be moved to the diagram root
    	if (cascadeDelete == false && this.parent == null) {
    		for (ObjExecutionUnit u: units) {
    			if (u instanceof ObjTaskDefinition) {
    				Util.showMessage("Cannot delete without cascade because the group contains tasks.");
			        performDelete = false;
			        return;
    			}
    		}
    	}
    	
        // remove the group from the diagram
        if(root != null){
        	root.removeRoot(this.group);
        }
        
        // remove the group from its parent
        if(this.parent != null){
        	this.parent.removeExecutionUnit(this.group);
        }

        // remove the group from the event that triggers it
        if(this.trigger != null){
            this.trigger.removeTriggers(this.group);
        }
        
        // Remove children of the group 
        if (cascadeDelete == false) {	// If not cascaded we have to reattach to the parent
            for(ObjEvent e : this.events){
            	// The child's position is shifted before it leaves the group; see updatePosition.
            	updatePosition(e, group, true);
            	
                group.removeEvent(e);
                // Children follow the group's own placement: to the root for a root-level group,
                // otherwise to the enclosing group.
                if(this.parent == null){
                    root.addRoot(e);
                } else {
                    this.parent.addEvent(e);
                }
            }
            for(ObjExecutionUnit u : this.units){
            	updatePosition(u, group, true);
            	
                group.removeExecutionUnit(u);
                if(this.parent == null){
                    root.addRoot(u);
                } else {
                    this.parent.addExecutionUnit(u);
                }
            }
            // Refresh all to show the change in position for inner items
            for (ObjEvent e: events) { e.fireStructureChange("refresh connections", null); }
            // Fired only after every child has moved, so connections are refreshed against the
            // final positions.
            for (ObjExecutionUnit u: units) { u.fireStructureChange("refresh connections", null); }
        }
    }

    @Override
    public void undo() {
    	if (performDelete == false) return;

    	if(root != null){
            root.addRoot(this.group);
        }
        if(parent != null){
            parent.addExecutionUnit(this.group);
        }
        if(this.trigger != null){
            this.trigger.addTriggers(this.group);
        }
        
        // Put the children back into the group
        if (cascadeDelete == false) {
            for(ObjEvent e : this.events){
            	// A negative shift that cancels the one applied in redo.
            	updatePosition(e, group, false);
            	
            	// Each child is detached from where redo put it before rejoining the group, so no
            	// two containers hold it.
            	if(this.parent == null){
            		root.removeRoot(e);
                } else {
                	parent.removeEvent(e);
                }
                group.addEvent(e);
            }
            for(ObjExecutionUnit u : this.units){
            	updatePosition(u, group, false);

            	if(this.parent == null){
            		root.removeRoot(u);
                } else {
                    parent.removeExecutionUnit(u);
                }
                group.addExecutionUnit(u);
            }
        }
    }

	@Override
	public ObjGroup getDeleted() {
    	if (performDelete == false) return null;
		return this.group;
	}
	
	@Override
	public boolean isCascade() {
		return this.cascadeDelete;
	}
	
	/**
	 * Set whether delete should be cascaded onto children of the group when deleted.
	 * @param cascade {@code true} When delete must be cascaded {@code false} otherwise
	 */
	public void setCascadeDelete(boolean cascade) {
		cascadeDelete = cascade;
	}
	
	/**
     * Asks the user for confirmation of the delete, with the cascade option.
     * When messages are not shown in the UI, the deletion is granted.
     *
     * @return <code>true</code> when the user has granted the deletion,
     * <code>false</code> otherwise
     */
    private boolean confirmDelete() {
    	// Without UI messages the dialog is skipped and the deletion is granted. The cascade
    	// choice is then the one given to setCascadeDelete.
    	if (Util.showErrorMessagesInUI == false) { return true;	}
    	
    	IWorkbenchWindow win = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

    	DeleteConfirmationDialogWithCascadeOption dialog = new DeleteConfirmationDialogWithCascadeOption(
    				win.getShell(),
    				this.message(), 
    				"Cascade the delete operation");
    	
    	boolean returnValue = dialog.open() == Dialog.OK;

    	// Transfert the value chosen by the user (cascade or not)
    	cascadeDelete = dialog.isCascadeDelete();
    	
    	return returnValue; 
    }
    
	private String message() {
        StringBuilder message = new StringBuilder("Are you sure that you want to delete the object ");
        message.append(group.getName());
        message.append(" ?");
        return message.toString();
    }
    
    
    /**
	 * Update the position of the object passed as parameter
	 * @param obj the object to be updated
	 * @param group the group whose position (plus a margin) is applied
	 * @param add whether the group's position should be added to the obj or removed from it
	 */
	private static void updatePosition(ObjDE obj, ObjGroup group, boolean add){
		// Adds the group's position plus a margin of 30 on each axis, or subtracts the same on
		// undo. E.g. a group at (100, 50) and a child at (10, 20) give (140, 100); undo brings it
		// back to (10, 20).
		obj.setPositionX(obj.getPositionX() + (add ? group.getPositionX() + 30 : -group.getPositionX() - 30));
		obj.setPositionY(obj.getPositionY() + (add ? group.getPositionY() + 30 : -group.getPositionY() - 30));
	}
	
}
