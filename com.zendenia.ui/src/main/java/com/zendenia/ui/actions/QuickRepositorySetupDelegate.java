/*
 * Walks the user through creating a repository with a wizard and then prepares it for use. On OK,
 * run logs in to the new connection as administrator, broadcasts a structure change, opens a
 * simple diagram for the connection and, if the wizard says so, the tutorials. The other delegate
 * callbacks are empty, so the result is the same whatever is selected.
 */
package com.zendenia.ui.actions;

import com.zendenia.core.App;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.command.OpenDiagramCommand;
import com.zendenia.ui.command.OpenTutorialsCommand;
import com.zendenia.ui.util.Util;
import com.zendenia.ui.wizard.quick.repository.CreateQuickRepositoryWizard;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;

public class QuickRepositorySetupDelegate implements IViewActionDelegate, IObjectActionDelegate {

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		CreateQuickRepositoryWizard wizard = new CreateQuickRepositoryWizard();
		// A null parent shell makes the wizard a top-level dialog not tied to any view.
		WizardDialog dialog = new WizardDialog(null, wizard);
		dialog.create();
		if (dialog.open() == WizardDialog.OK) {
			IConnection connection = wizard.getConnection();
			// A failed login only shows an error; the steps below still run.
			login(connection);

			// Notifies structure listeners so views pick up the newly created repository.
			UiPlugin.getDefault().fireStructureChange("OBJECT_SAVED", null);

			// open simple static diagram
			new OpenDiagramCommand(connection, true, null).execute();

			if (wizard.showTutorial()) {
				// open tutorials
				new OpenTutorialsCommand().execute();
			}

		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
	 * org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
	 */
	public void init(IViewPart view) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IObjectActionDelegate#setActivePart(org.eclipse.jface.action.IAction,
	 * org.eclipse.ui.IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	private void login(IConnection connection) {
		try {
			App.getLoginMgr().login(connection, "administrator", "administrator");
		} catch (AgileException e) {
			// syncExec puts the error dialog on the UI thread and waits until it has been shown.
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					Util.showErrorWithException("Error: ", "Could not connect to repository: ", e, true);
				}
			});
		}
	}
}
