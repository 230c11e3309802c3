/*
 * Disconnects the explorer view's current repository connection. After an optional confirmation,
 * execute asks each sandbox agent registered on the connection to stop and waits for it under a
 * busy cursor. It then closes the connection's editors and views, disconnects, logs out and
 * refreshes the explorer tree. The connection, view, facades and cursors come from the inherited
 * AbstractRepositoryCommand state.
 */
package com.zendenia.ui.command;

import com.zendenia.core.App;
import com.zendenia.core.ApplicationContext;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.enumeration.EnmAgentAction;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.editor.widget.custom.dialog.ConfirmationDialog;
import com.zendenia.ui.util.Util;
import com.zendenia.ui.views.RepositoryExplorerView;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;

public class DisconnectRepositoryCommand extends AbstractRepositoryCommand {

	/**
	 * Only the two-argument constructor sets this; when false, execute disconnects without asking.
	 */
	private boolean promptBeforeAction = false;

	public DisconnectRepositoryCommand(RepositoryExplorerView repositoryExplorerView, boolean prompt) {
		this(repositoryExplorerView);
		promptBeforeAction = prompt;
	}

	public DisconnectRepositoryCommand(RepositoryExplorerView repositoryExplorerView) {
		super(repositoryExplorerView);
	}

	@Override
	public void execute() {

		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		boolean confirmed = true;
		if(promptBeforeAction) {
			ConfirmationDialog dialog = new ConfirmationDialog(window.getShell(), "Confirmation",
					"Do you really want to disconnect from " + connection.getName() + "?");
			int result = dialog.open();
			// 1 is the cancel return code
			if(1 == result) {
				confirmed = false;
			}
		}
		if(!confirmed) {
			return;
		}

		IWorkbench wb = PlatformUI.getWorkbench();
		IProgressService ps = wb.getProgressService();
		try {
			ps.busyCursorWhile(new IRunnableWithProgress() {
				// Runs through the progress service, which does not return until the loop ends. A
				// failure for one agent is reported and the loop moves on to the next, so one
				// failing agent does not stop the others from being asked.
				public void run(IProgressMonitor pm) {
					List<ObjAgent> agents = connection.getSandboxAgents();
					for (ObjAgent agent : agents) {
						try {
							App.getBusinessLogic().createAgentRequest(agent, EnmAgentAction.STOP);
							App.getBusinessLogic().waitAgentAndServicesStop(agent);
						} catch (AgileException e) {
							Util.showErrorWithException("Error", "Couldn't stop sandbox agent " + agent.getName(), e, true);
						}
					}
					// Empties the list returned by getSandboxAgents after the loop, including
					// agents whose stop request failed.
					agents.clear();
				}
			});
		} catch (InvocationTargetException e) {
			Util.showErrorWithException("Error: ", "Could not disconnect from repository: ", e, true);
		} catch (InterruptedException e) {
			Util.showErrorWithException("Error: ", "Could not disconnect from repository: ", e, true);
		}

		// The disconnect below still runs when stopping the agents threw, and its boolean result
		// is not used, so the tree is refreshed whether or not the connection closed.
		repositoryExplorerView.getViewer().getControl().getShell().setCursor(cursorWait);
		disconnectFromRepository(connection);
		repositoryExplorerView.getViewer().getControl().getShell().setCursor(cursorDefault);
		repositoryExplorerView.getViewer().refresh();
	}

	/**
	 * Disconnect from repository
	 * @param conn
	 * @return true if connection to repository has been closed, otherwise false
	 */
	private boolean disconnectFromRepository(IConnection conn) {
		// Editors are closed first: if closeOpenedEditorsWithConnectionAndName reports they cannot
		// all be closed, nothing is disconnected and false is returned. Otherwise views are closed
		// next, then the UI facade disconnects, then the application context logs out. A
		// connection that is not connected only gets a message, and an AgileException is shown;
		// both yield false.
		try {
			if(this.facade.isConnected(conn)) {
				boolean canClose = Util.closeOpenedEditorsWithConnectionAndName(conn, null);
				if(canClose) {
					Util.closeOpenViewsWithConnection(conn);
					this.facadeUi.disconnect(conn);
					ApplicationContext.getInstance().logout(conn);
					return true;
				} else {
					return false;
				}
			} else {
				Util.showMessage("You are not connected to specified repository.");
				return false;
			}
		} catch (AgileException e) {
			Util.showErrorWithException("Error: ", "Could not disconnect from repository: ", e, true);
		}
		return false;
	}
}
