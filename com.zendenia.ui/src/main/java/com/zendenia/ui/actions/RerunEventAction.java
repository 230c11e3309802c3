/*
 * Reruns the event selected in a tree view or a diagram through the business logic.
 * selectionChanged takes the event from the first selected element and enables or disables the
 * action for diagram selections, and run sends the stored event to rerunEvent, showing failures in
 * an error dialog. The event field is the only state shared between the two methods.
 */
package com.zendenia.ui.actions;

import com.zendenia.core.App;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.model.AbstractTreeNode;
import com.zendenia.ui.util.Util;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;

public class RerunEventAction implements IViewActionDelegate, IEditorActionDelegate {

	/**
	 * Null unless the latest selection's first element carried an ObjEvent.
	 */
	private ObjEvent event;

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
	 */
	public void init(IViewPart view) {
	}

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {

		// With no event captured the click is ignored and nothing is shown.
		if (event == null) {
			return;
		}
		try {
			App.getBusinessLogic().rerunEvent(event);
		} catch (AgileException e) {
			Util.showErrorWithException("Error: ", "Error while rerunning an Event", e, true);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
	 * org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {

		// Cleared first so an event from an earlier selection is never rerun.
		event = null;

		if (selection instanceof IStructuredSelection) {
			IStructuredSelection iss = (IStructuredSelection) selection;

			if (iss.getFirstElement() instanceof AbstractTreeNode) {
				ITreeNode node = (ITreeNode) iss.getFirstElement();
				if (node.getNodeObject() instanceof ObjEvent) {
					event = (ObjEvent) node.getNodeObject();
				}
			}
			// Only edit parts touch enablement; a tree node, with or without an event, leaves the
			// action's enabled state as it was.
			if (iss.getFirstElement() instanceof EditPart) {
				EditPart ep = (EditPart) iss.getFirstElement();
				if (ep.getModel() instanceof ObjEvent) {
					event = (ObjEvent) ep.getModel();
					action.setEnabled(true);
					return;
				}
				action.setEnabled(false);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IEditorActionDelegate#setActiveEditor(org.eclipse.jface.action.IAction,
	 * org.eclipse.ui.IEditorPart)
	 */
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
	}

}
