/*
 * Connects to or disconnects from the repository selected in the repository explorer, depending on
 * which action id triggered it. selectionChanged keeps the connection of the last selected
 * ConnectionNode, init stores the view, and run builds the matching command with that connection.
 * Action ids other than the connect and disconnect ones do nothing.
 */
package com.zendenia.ui.actions;

import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.command.ConnectRepositoryCommand;
import com.zendenia.ui.command.DisconnectRepositoryCommand;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.model.ConnectionNode;
import com.zendenia.ui.views.RepositoryExplorerView;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;

public class RepositoryActionDelegate implements IViewActionDelegate, IObjectActionDelegate {

	/**
	 * Only updated when the first selected element is a ConnectionNode, so other selections keep
	 * the previous connection.
	 */
	protected IConnection selectedConnection;

	private RepositoryExplorerView repositoryExplorerView;

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
	 */
	public void init(IViewPart view) {
		// The cast assumes this delegate is contributed only to the repository explorer view; any
		// other view causes a ClassCastException here.
		repositoryExplorerView = (RepositoryExplorerView) view;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IObjectActionDelegate#setActivePart(org.eclipse.jface.action.IAction,
	 * org.eclipse.ui.IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {

		if (action.getId().equals("com.zendenia.ui.connectToRepository")) {

			// The connect command also needs the tree node, which it reads from the view's current
			// selection; it assumes that selection is structured and non-empty enough to yield a
			// node.
			ISelection selection = repositoryExplorerView.getViewer().getSelection();

			ITreeNode node = ((ITreeNode) ((IStructuredSelection) selection).getFirstElement());
			ConnectRepositoryCommand command = new ConnectRepositoryCommand(repositoryExplorerView, node);
			command.setConnection(selectedConnection);
			command.execute();
		}
		if (action.getId().equals("com.zendenia.ui.disconnectFromRepository")) {
			DisconnectRepositoryCommand command = new DisconnectRepositoryCommand(repositoryExplorerView);
			command.setConnection(selectedConnection);
			command.execute();
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
	 * org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			if (((IStructuredSelection) selection).getFirstElement() instanceof ConnectionNode) {
				selectedConnection = ((ConnectionNode) ((IStructuredSelection) selection).getFirstElement())
						.getConnection();
			}
		}
	}
}
