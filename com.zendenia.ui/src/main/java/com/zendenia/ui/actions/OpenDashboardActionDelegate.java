/*
 * Opens a dashboard for the agent or object selected in a view by handing the selection to an
 * OpenDashboardCommand.
 */
package com.zendenia.ui.actions;

import com.zendenia.ui.command.OpenDashboardCommand;
import com.zendenia.ui.viewagent.model.AgentTreeItem;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

public class OpenDashboardActionDelegate extends AbstractAgileObjectActionDelegate {

	@Override
	public void run(IAction action) {
		OpenDashboardCommand openDashboardCommand = new OpenDashboardCommand();
		openDashboardCommand.setSelectedObject(this.selectedObj);
		openDashboardCommand.execute();
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		super.selectionChanged(action, selection);
		// After the superclass has handled the selection, an AgentTreeItem's agent replaces
		// selectedObj, so the command receives the agent rather than the tree item.
		if (selection instanceof IStructuredSelection
				&& ((IStructuredSelection) selection).getFirstElement() instanceof AgentTreeItem)
			selectedObj = ((AgentTreeItem) ((IStructuredSelection) selection).getFirstElement()).getAgent();
	}
}
