/*
 * Tracks the last connection node chosen in a structured selection. On each run it passes that
 * node and the message flag to a fresh TaskViewCommand, which resets the instance view for the
 * node's connection and shows its content without any failing filter.
 */
package com.zendenia.ui.viewtask.action;

import com.zendenia.ui.model.ConnectionNode;
import com.zendenia.ui.viewtask.command.TaskViewCommand;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;

public class TaskViewActionDelegate implements IViewActionDelegate,
		IObjectActionDelegate {

	/**
	 * Stays null until a connection node is selected, and is kept across later selections that
	 * contain none.
	 */
	protected Object selectedObj;

	protected boolean showMessages = true;

	public void init(IViewPart view) {
	}

	public void setShowMessages(boolean showMessages) {
		this.showMessages = showMessages;
	}

	public void run(IAction action) {
		TaskViewCommand command = new TaskViewCommand();
		command.setObj(selectedObj);
		command.setShowMessages(showMessages);
		command.execute();
	}

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	public void selectionChanged(IAction action, ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			Object firstSelection = ((IStructuredSelection) selection)
					.getFirstElement();
			// Only the first selected element counts, so in a multi-selection any further
			// connection nodes are ignored.
			if (firstSelection instanceof ConnectionNode) {
				selectedObj = ((IStructuredSelection) selection)
						.getFirstElement();
			}
		}

	}
}
