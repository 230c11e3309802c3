/*
 * Forces a single, non-cascading execution of the execution unit chosen in a tree view or a
 * diagram. selectionChanged stores the unit taken from the first selected element and enables or
 * disables the action, then run sends that stored unit to the business logic's single-execution
 * call. Success and failure are both reported to the user in dialogs, and the unit field is the
 * only state the two methods share.
 */
package com.zendenia.ui.actions;

import com.zendenia.core.App;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.model.AbstractTreeNode;
import com.zendenia.ui.util.Util;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;

public class ForceSingleAction extends Action implements IViewActionDelegate, IEditorActionDelegate {

	/**
	 * Holds the unit found by the last selectionChanged, or null when that selection carried none.
	 */
	private ObjExecutionUnit unit;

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
		// No unit was captured, so the click is ignored silently.
		if (unit == null) {
			return;
		}
		try {
			App.getBusinessLogic().forceExecutionUnitExecutionSingle(unit);
			Util.showMessage("Forced (single) Execution Unit: " + unit);
		} catch (AgileException e) {
			Util.showErrorWithException("Error: ", "Error while forcing execution of an Execution Unit", e, true);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
	 * org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// Cleared first so that a selection without a unit cannot reuse the previous one.
		unit = null;
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection iss = (IStructuredSelection) selection;
			if (iss.getFirstElement() instanceof AbstractTreeNode) {
				ITreeNode node = (ITreeNode) iss.getFirstElement();
				if (node.getNodeObject() instanceof ObjExecutionUnit) {
					unit = (ObjExecutionUnit) node.getNodeObject();
				}
			}
			// Edit parts come from a diagram and are checked after tree nodes; a matching edit
			// part enables the action and returns, while a non-matching one disables it.
			if (iss.getFirstElement() instanceof EditPart) {
				EditPart ep = (EditPart) iss.getFirstElement();
				if (ep.getModel() instanceof ObjExecutionUnit) {
					unit = (ObjExecutionUnit) ep.getModel();
					action.setEnabled(true);
					return;
				}
				action.setEnabled(false);
			}
			// Covers structured selections with no usable element, such as an empty selection
			// whose first element is null.
			if (unit == null) {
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
