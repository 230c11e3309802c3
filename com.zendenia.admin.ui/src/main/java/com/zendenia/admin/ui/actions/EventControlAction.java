/*
 * Base for actions that change an external event's status. selectionChanged captures the
 * ObjEventExternal behind a selected tree node or edit part into the shared event field, and run
 * hands off to the subclass's execute only once such an event has been captured.
 */
package com.zendenia.admin.ui.actions;

import com.zendenia.core.event.bo.ObjEventExternal;
import com.zendenia.ui.interfaces.model.ITreeNode;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * Abstract class for entity set status commands.
 */
public abstract class EventControlAction
implements IViewActionDelegate, IEditorActionDelegate {

	/**
	 * Currently selected event.
	 */
	protected ObjEventExternal event;
	
	public void init(IViewPart view) {
	}
	
	@Override
	public final void run(IAction action) {
		// No selection so far has held an event, so execute is not called and subclasses may rely
		// on event being non-null.
		if (null == event) {
			return;
		}

		execute();
	}

	/**
	 * Implementers invoke the command.
	 */
	public abstract void execute();

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		// A non-structured selection disables the action but leaves any previously captured event
		// in place.
		if (!(selection instanceof IStructuredSelection)) {
			action.setEnabled(false);
			return;
		}	

		IStructuredSelection ss = (IStructuredSelection)selection;
		
		// Tree nodes are checked first, and on a match the event is stored without touching the
		// enabled state.
		if (ss.getFirstElement() instanceof ITreeNode) {
			ITreeNode node = (ITreeNode)ss.getFirstElement();
			
			if (node.getNodeObject() instanceof ObjEventExternal) {
				event = (ObjEventExternal)node.getNodeObject();
				
				return;
			}
		}
				
		if (ss.getFirstElement() instanceof EditPart) {
			EditPart ep = (EditPart)ss.getFirstElement();
			
			// An edit-part match stores the event and also re-enables the action, which a
			// non-structured selection may have disabled; a selection matching neither branch
			// keeps the earlier event.
			if (ep.getModel() instanceof ObjEventExternal) {						
				event = (ObjEventExternal)ep.getModel();
				
				action.setEnabled(true);
				
				return;
			}
		}
	}

	@Override
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
	}
}
