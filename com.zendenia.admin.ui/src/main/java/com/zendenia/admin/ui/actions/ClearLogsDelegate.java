/*
 * Uses the same confirm-then-act pattern as the other clear actions, here wiping all entity log
 * details of the selected connection and reporting the outcome in a message or error dialog.
 */
package com.zendenia.admin.ui.actions;

import com.zendenia.core.App;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.actions.AbstractAgileObjectActionDelegate;
import com.zendenia.ui.editor.widget.custom.dialog.ConfirmationDialog;
import com.zendenia.ui.util.Util;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ClearLogsDelegate extends AbstractAgileObjectActionDelegate {

	public void run(IAction action) {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		
		ConfirmationDialog proceedDialog =
			new ConfirmationDialog(window.getShell(), "Confirmation","This operation will destroy previous data.\n" +
			"Do you really want to clear entity logs?");		

		int dialogResult = proceedDialog.open();
		
		// The confirmation is shown even when the selection is not a connection, but only result 0
		// together with an IConnection selection reaches the clear call.
		if (0 == dialogResult && selectedObj instanceof IConnection) {	
			IConnection connection = (IConnection)selectedObj;

			try {
				App.getBusinessLogic().clearAllEntityLogDetails(connection);
				Util.showMessage("Entity logs have been cleared.");
				
			} catch (AgileException e) {
				// The error is shown and absorbed here, so the caller never sees the
				// AgileException.
				Util.showErrorWithException("Error: ", "Error clearing entry details", e, true);
			}
		}
	}

}
