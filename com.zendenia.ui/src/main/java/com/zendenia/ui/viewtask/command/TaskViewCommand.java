package com.zendenia.ui.viewtask.command;

import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.model.ConnectionNode;
import com.zendenia.ui.util.Util;
import com.zendenia.ui.viewinstance.views.InstanceView;

import org.eclipse.gef.commands.Command;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

/**
 * Opens the Instances view for a connection with no extra filter, after a reset.
 */
public class TaskViewCommand extends Command {

	public static final String TASK_VIEW_REQUEST = "request.task.view";

	protected Object object;

	protected boolean showMessages = true;

	public TaskViewCommand() {
		super("Task View");
	}

	public void setObj(Object obj) {
		this.object = obj;
	}

	/**
	 * Turns on/off the showing of messages
	 */
	public void setShowMessages(boolean showMessages) {
		this.showMessages = showMessages;
	}

	@Override
	public void execute() {
		// Anything but a ConnectionNode, including null, is ignored.
		if (object instanceof ConnectionNode) {

			// The node object of a connection node must be an IConnection.
			IConnection conn = (IConnection) ((ConnectionNode) object).getNodeObject();

			InstanceView instanceView = null;
			try {
				// The same view id and secondary id as the failing-instance commands means one
				// shared view. VIEW_ACTIVATE brings it to the front.
				instanceView = (InstanceView) UiPlugin.getDefault().getActivePage().showView("com.zendenia.ui.viewinstance.views.InstanceView", "Instances", IWorkbenchPage.VIEW_ACTIVATE);
				// Resets the shared view so filters from an earlier command are not kept before
				// content is requested.
				instanceView.resetDefault(conn);
				instanceView.showContentFor(conn);

			} catch (PartInitException e) {
				Util.showErrorWithException("Error", "Unable to open instance view", e, true);
			}

		}
	}

	/**
	 * @see org.eclipse.gef.commands.Command#canUndo()
	 */
	public boolean canUndo() {
		// The command only opens a view and records nothing to undo.
		return false;
	}

	/**
	 * Shows the view with the given id in the active page.
	 * 
	 * @param viewId
	 *            the <code>String</code> viewId
	 * @return IViewPart the view that was shown or null
	 */
	protected IViewPart showView(String viewId) {
		try {
			// Returns the shown view or in failure, returns null
			return UiPlugin.getDefault().getActivePage().showView(viewId);
		} catch (PartInitException e) {
			return null;
		}
	}
}
