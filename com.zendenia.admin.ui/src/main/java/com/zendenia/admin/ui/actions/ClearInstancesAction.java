/*
 * Confirms with the user, then deletes every instance and history entry of the selected connection
 * via the business logic, ending in either a success message or an error dialog.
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

public class ClearInstancesAction extends AbstractAgileObjectActionDelegate {

	public void run(IAction action) {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		
		ConfirmationDialog proceedDialog =
			new ConfirmationDialog(window.getShell(), "Confirmation","This operation will destroy previous data.\n" +
			"Do you really want to clear instances?");		

		int dialogResult = proceedDialog.open();
		
		// A dialog result other than 0, or a selection that is not an IConnection, skips the
		// deletion without any message.
		if (0 == dialogResult && selectedObj instanceof IConnection) {	
			IConnection connection = (IConnection)selectedObj;

			try {
				// One call removes both instances and history entries, so the success message
				// follows only when it returns without throwing.
				App.getBusinessLogic().deleteAllInstancesAndHistoryEntries(connection);
				Util.showMessage("All instances have been cleared.");
				
			} catch (AgileException e) {
				Util.showErrorWithException("Error: ", "Error while deleting all instances and history entries", e, true);
			}
		}
	}

}
