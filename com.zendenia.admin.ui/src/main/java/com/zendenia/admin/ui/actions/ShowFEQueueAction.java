/*
 * Lists the forced execution queue of the selected connection as text. Each ForcedExecution found
 * for the connection becomes one line holding its top group's name, its execution unit's name and
 * its force code's name, and the result is shown in a text dialog.
 */
package com.zendenia.admin.ui.actions;

import com.zendenia.core.App;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.ForcedExecution;
import com.zendenia.ui.actions.AbstractAgileObjectActionDelegate;
import com.zendenia.ui.editor.widget.custom.dialog.ShowTextAreaDialog;
import com.zendenia.ui.util.Util;

import java.util.Collection;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ShowFEQueueAction extends AbstractAgileObjectActionDelegate {

	public void run(IAction action) {
		if (selectedObj instanceof IConnection) {
			
			IConnection connection = (IConnection)selectedObj;
			
			try {
				Collection<ForcedExecution> execs =
					App.getBusinessLogicInternal().findByClass(connection, ForcedExecution.class);

				// The header names the three columns written for each entry and is followed by a
				// blank line.
				StringBuilder builder = new StringBuilder("top group | unit | force status\n\n");						

				for (ForcedExecution fe : execs) {
					// The top group and the unit are each looked up by building an
					// ObjExecutionUnit for the connection with only its uuid set and passing it to
					// findByUuid, whose result supplies the name.
					ObjExecutionUnit obj = new ObjExecutionUnit(connection);
					obj.setUuid(fe.getTopGroupUuid());
					obj = App.getBusinessLogicInternal().findByUuid(obj);
					builder.append(obj.getName()).append(" | ");					
					
					obj = new ObjExecutionUnit(connection);
					obj.setUuid(fe.getExecutionUnitUuid());
					obj = App.getBusinessLogicInternal().findByUuid(obj);
					builder.append(obj.getName()).append(" | ");
					
					// An entry with top group "G", unit "U" and a force code named "X" ends as "G
					// | U | X"; an empty queue leaves only the header.
					builder.append(fe.getForceCode().getName());
					builder.append('\n');
				}
				

				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				final Shell shell = window.getShell();
					
				ShowTextAreaDialog dialog = new ShowTextAreaDialog(shell, null, new String[] { builder.toString() });
			    
				// an invalid cursor id yields no cursor, restoring the default one
			    shell.setCursor(shell.getDisplay().getSystemCursor(-1));
				
				dialog.open();				
				
			} catch (AgileException e) {
				// An AgileException from the queue query or from any lookup aborts the whole
				// listing, so no partial text is shown.
				Util.showErrorWithException("Error: ", "Error retrieving forced execution information", e, true);
			}			
		}
	}
}
