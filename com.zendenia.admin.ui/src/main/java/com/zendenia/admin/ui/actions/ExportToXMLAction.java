/*
 * Exports the selected connection's repository to an XML file the user picks. It connects first
 * when needed and disconnects afterwards only if this action opened the connection. A version
 * mismatch on connect is put to the user, who may abort.
 */
package com.zendenia.admin.ui.actions;

import com.zendenia.core.App;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileVersionMismatchException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.actions.AbstractAgileObjectActionDelegate;
import com.zendenia.ui.editor.widget.custom.dialog.ConfirmationDialog;
import com.zendenia.ui.util.Util;
import com.zendenia.util.FileUtil;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ExportToXMLAction extends AbstractAgileObjectActionDelegate {

	@Override
	public void run(IAction action) {		
		if (selectedObj instanceof IConnection) {
			
			IConnection connection = (IConnection)selectedObj;
			
			try {
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

				// Remembered so that later steps disconnect only a connection that was closed
				// before the action started and leave an already open one alone.
				boolean firstConnected = App.getBusinessLogic().isConnected(connection);
				
				try {
					if (!firstConnected) {
						App.getBusinessLogic().connectAndCheck(connection);
					}
								
				} catch (AgileVersionMismatchException e) {
					// Reached when connectAndCheck reports a version mismatch; a result of 1 with
					// the connection open disconnects and ends the action, and any other result
					// continues to the file dialog.
					ConfirmationDialog dialog = new ConfirmationDialog(window.getShell(),
						"Application version mismatch", e.getMessage() + ":\n" + 
						"Do you really want to connect to " + connection.getName() + "?");
					
					final int result = dialog.open();
					
					if (1 == result && App.getBusinessLogic().isConnected(connection)) {
						App.getBusinessLogic().disconnect(connection);
						
						return;
					}			
				}

				FileDialog dialog = new FileDialog(window.getShell());
				dialog.setFilterExtensions(new String[] { "*.xml", "*.*" });
				dialog.setText("Export");
				String file = dialog.open();
				
				if (null != file) {
					file = FileUtil.enforceExtension(file, ".xml");		
					// The finally block closes a connection this action opened even when
					// exportToXML throws; the exception then reaches the outer catch and the
					// success message is skipped.
					try {
						App.getBusinessLogic().exportToXML(connection, file, new NullProgressMonitor());
					} finally {
						if (!firstConnected) {
							App.getBusinessLogic().disconnect(connection);
						}
					}
				} else {
					// Cancelling the file dialog yields null, so the connection opened for the
					// export is closed again and no message is shown.
					if (!firstConnected) {
						App.getBusinessLogic().disconnect(connection);
					}
					return;
				}
				
				Util.showMessage("Export to XML complete.");
				
			} catch (AgileException e) {
				Util.showErrorWithException("Error: ", "Error exporting to XML", e, true);
			}
		}
	}
}
