package com.zendenia.ui.viewtask.action;

import com.zendenia.ui.model.ConnectionNode;
import com.zendenia.ui.viewtask.command.FailingGroupViewCommand;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Runs a FailingGroupViewCommand on the last selected connection node, from either a view or an
 * object contribution.
 */
public class FailingGroupViewActionDelegate implements IViewActionDelegate,
		IObjectActionDelegate {

	// The last selected object
	protected Object selectedObj;

	// true if we are showing messages; template implementations
	// may use this flag to control whether to show messages
	// or not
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
	 * A new command is built on each run. Until a connection is selected, selectedObj is null and
	 * the command does nothing.
	 */
	public void run(IAction action) {

		FailingGroupViewCommand command = new FailingGroupViewCommand();

		// We pass the currently selected object
		command.setObj(selectedObj);
		command.setShowMessages(showMessages);
		command.execute();
	}

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	public void selectionChanged(IAction action, ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			// We allow only one selection
			Object firstSelection = ((IStructuredSelection) selection)
					.getFirstElement();
			// Only a ConnectionNode replaces the stored object. Other or empty selections keep the
			// earlier connection, so run may act on it.
			if (firstSelection instanceof ConnectionNode) {
				selectedObj = ((IStructuredSelection) selection)
						.getFirstElement();
			}
		}

	}
}
