/*
 * Deletes a group part along with every event the group generates, bundled in one compound command
 * so a single undo restores them all.
 */
package com.zendenia.ui.gef.policies;

import com.zendenia.core.event.bo.ObjEventExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.ui.gef.DiagramRoot;
import com.zendenia.ui.gef.commands.DeleteEventCommand;
import com.zendenia.ui.gef.commands.DeleteGroupCommand;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.GroupRequest;

/**
 * Component role policy for group parts; deleting a group also deletes the
 * events it generates.
 */
public class GroupComponentRolePolicy extends DiagramObjectEditorPolicy {

	protected static final String EDIT_REQUEST = "EDIT";
	
	/**
	 * Creates the appropriate <code>Command</code> for deleting this part's
	 * <code>ObjGroup</code>.
	 * 
	 * @see org.eclipse.gef.editpolicies.ComponentEditPolicy#createDeleteCommand(org.eclipse.gef.requests.GroupRequest)
	 */
	protected Command createDeleteCommand(GroupRequest deleteRequest) {
		// The root is only known when the group sits directly in the diagram, so a group nested in
		// another part passes null to the delete commands.
		DiagramRoot root = null;
		if (getHost().getParent().getModel() instanceof DiagramRoot) {
			root = (DiagramRoot) getHost().getParent().getModel();
		}

		ObjGroup group = (ObjGroup) getHost().getModel();
		return buildDeleteCommand(group, root);
	}
	
	/**
	 * The method is static and builds its command only from its arguments, so it needs no edit
	 * part. The group's own delete goes in first, followed by one delete per generated event.
	 */
	public static Command buildDeleteCommand(ObjGroup group, DiagramRoot root){
		CompoundCommand cc = new CompoundCommand();
		cc.add(new DeleteGroupCommand(group, root));
		// With no children the compound holds just the group delete and is returned as it is,
		// without unwrapping.
		if(!group.isChildrenPresent()) return cc;
		for(ObjEventExecutionUnit event : group.getGeneratedEvents()){
			cc.add(new DeleteEventCommand(event, root));
		}
		// With at least two commands, unwrap returns the compound itself.
		return cc.unwrap();
	} 
}
