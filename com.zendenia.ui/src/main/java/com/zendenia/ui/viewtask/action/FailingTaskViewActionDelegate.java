/*
 * Remembers the last connection node selected in a structured selection. On each run it hands that
 * node and the message flag to a new FailingTaskViewCommand and executes it. Only selectedObj and
 * showMessages carry over between runs. The command acts only on a ConnectionNode, so running
 * while selectedObj is still null has no effect.
 */
package com.zendenia.ui.viewtask.action;

import com.zendenia.ui.model.ConnectionNode;
import com.zendenia.ui.viewtask.command.FailingTaskViewCommand;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;

public class FailingTaskViewActionDelegate implements IViewActionDelegate,
		IObjectActionDelegate {

	/**
	 * Null until the first connection node is selected; it is not cleared when the selection later
	 * moves elsewhere.
	 */
	protected Object selectedObj;

	/**
	 * Defaults to true and is copied into every new command on run.
	 */
	protected boolean showMessages = true;

	/**
	 * @see IViewActionDelegate#init(IViewPart)
	 */
	public void init(IViewPart view) {
	}

	/**
	 * Turns on/off the showing of messages
	 */
	public void setShowMessages(boolean showMessages) {
		this.showMessages = showMessages;
	}

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		FailingTaskViewCommand command = new FailingTaskViewCommand();
		command.setObj(selectedObj);
		command.setShowMessages(showMessages);
		command.execute();
	}

	/**
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// Selections of other kinds, or whose first element is not a connection node, leave
		// selectedObj unchanged.
		if (selection instanceof IStructuredSelection) {
			Object firstSelection = ((IStructuredSelection) selection)
					.getFirstElement();
			if (firstSelection instanceof ConnectionNode) {
				selectedObj = ((IStructuredSelection) selection)
						.getFirstElement();
			}
		}

	}
}
