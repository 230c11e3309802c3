package com.zendenia.ui.viewagent.command;

import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.viewagent.views.AgentView;

import org.eclipse.gef.commands.Command;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

public class AgentViewCommand extends Command {

	public static final String AGENT_VIEW_REQUEST = "request.agent.view";

	protected ITreeNode object;
	protected boolean showMessages = true;

	public AgentViewCommand() {
		super("Agent View");
	}

	public void setObj(ITreeNode obj) {
		this.object = obj;
	}

	public void setShowMessages(boolean showMessages) {
		this.showMessages = showMessages;
	}

	/**
	 * Opens the agent view and shows the content for the selected object.
	 */
	public void execute() {

		// The view must open as an AgentView, or this cast fails; null means it could not be
		// opened and nothing is shown.
		AgentView agentView = (AgentView) showView("com.zendenia.ui.viewagent.views.AgentView");
		if (agentView != null) {
			agentView.showContentFor(this.object);
		}

	}

	/**
	 * This command does not allow undo.
	 */
	public boolean canUndo() {
		return false;
	}

	/**
	 * Shows the view with the given id.
	 * 
	 * @param viewId
	 *            the id of the view to show
	 */
	protected IViewPart showView(String viewId) {
		// Without an object nothing is shown, since its connection name is read here. That name
		// is the secondary view id, so each connection gets its own AgentView instance.
		if (this.object == null) {
			return null;
		}
		try {
			return UiPlugin
					.getDefault()
					.getActivePage()
					.showView(viewId, this.object.getConnection().getName(),
							IWorkbenchPage.VIEW_ACTIVATE);
		} catch (PartInitException e) {
			// An open failure is swallowed; execute then does nothing.
			return null;
		}
	}

}
