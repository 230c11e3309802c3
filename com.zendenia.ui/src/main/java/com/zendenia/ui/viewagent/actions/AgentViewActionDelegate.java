/*
 * Remembers the agent, root agent or cluster node selected in a view or object contribution, and
 * on run hands it to an AgentViewCommand together with the message flag. The command then opens
 * the agent view for that node.
 */
package com.zendenia.ui.viewagent.actions;

import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.model.AbstractTreeNode;
import com.zendenia.ui.model.AgentNode;
import com.zendenia.ui.model.ClusterNode;
import com.zendenia.ui.model.RootAgentNode;
import com.zendenia.ui.viewagent.command.AgentViewCommand;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;

public class AgentViewActionDelegate implements IViewActionDelegate,
		IObjectActionDelegate {

	protected ITreeNode selectedObj;
	
	/**
	 * Defaults to true. It is copied into each new command in run, so a change through
	 * setShowMessages applies from the next run on.
	 */
	protected boolean showMessages = true;

	public AgentViewActionDelegate() {
		super();
	}

	public void init(IViewPart view) {
	}

	public void setShowMessages(boolean showMessages) {
		this.showMessages = showMessages;
	}

	public void run(IAction action) {

		AgentViewCommand agentViewCommand = new AgentViewCommand();
		agentViewCommand.setObj( this.selectedObj );
		agentViewCommand.setShowMessages(this.showMessages);
		agentViewCommand.execute();

	}

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	public void selectionChanged(IAction action, ISelection selection) {

		if (selection instanceof IStructuredSelection) {

			Object firstSelection = ((IStructuredSelection) selection)
					.getFirstElement();

			if ((firstSelection instanceof AgentNode) ||
			    (firstSelection instanceof RootAgentNode) ||
			    (firstSelection instanceof ClusterNode)) {
				// A selection of any other kind, or a non-structured one, leaves the node
				// remembered earlier in place, so run may act on a previous selection.
				selectedObj = (AbstractTreeNode) ((IStructuredSelection) selection)
						.getFirstElement();
			}
		}
	}

}
