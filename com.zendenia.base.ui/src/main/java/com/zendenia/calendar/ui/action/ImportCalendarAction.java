/*
 * Workbench action on the root calendar node that imports dates from a file into a calendar. It
 * opens ImportCalendarDialog on the node's connection. After OK, it either creates a new calendar
 * from the typed name or adds dates to the chosen existing calendar, using the append and
 * overwrite flags. Once the business logic call succeeds, it fires an "OBJECT_SAVED" structure
 * change. selectionChanged must have stored a RootCalendarNode first, otherwise run returns at
 * once.
 */
package com.zendenia.calendar.ui.action;

import com.zendenia.calendar.ui.dialog.ImportCalendarDialog;
import com.zendenia.core.App;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.model.RootCalendarNode;
import com.zendenia.ui.util.Util;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ImportCalendarAction implements IViewActionDelegate, IObjectActionDelegate {

	/**
	 * Last RootCalendarNode seen by selectionChanged, or null when another element type is first
	 * in the selection.
	 */
	private RootCalendarNode selected;

	public ImportCalendarAction(){
		super();
	}


	public void init(IViewPart view) {
	}	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#setActivePart(org.eclipse.jface.action.IAction, org.eclipse.ui.IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if(selected == null)
			return;
		
		IConnection connection = selected.getConnection();
		try {
			ImportCalendarDialog importCalendarDialog = new ImportCalendarDialog(window.getShell(),connection);
			// Cancelling the dialog skips the import and fires no event.
			if(importCalendarDialog.open()==org.eclipse.jface.window.Window.OK){
				// The dialog marks the calendar as new when the combo text matched none of its
				// items.
				if(importCalendarDialog.isNewCalendar()){
					// A new calendar is created by name on this connection and filled from the
					// file.
					App.getBusinessLogic().createAndFillCalendarWithDates(importCalendarDialog.getCalendarFileName(),
							importCalendarDialog.getCalendarSelectionString(),connection);
				} else {
					// An existing calendar is passed as the object stored behind its combo item.
					// Both radio states go along, and only one of them can be selected.
					App.getBusinessLogic().addDatesCalendarFromFile(importCalendarDialog.getCalendarFileName(), 
							importCalendarDialog.getCalendarSelectionObject(),
							importCalendarDialog.isAppend(),importCalendarDialog.isOverwrite());
				}
				// This is reached only when the import call returned without an exception.
				UiPlugin.getDefault().fireStructureChange("OBJECT_SAVED", null);
			}
		} catch(AgileException e){
			// If the import fails, the error is shown and no structure change is fired.
			Util.showErrorWithException("Error: ","Error while importing calendar",e,true);
		}
		
		

	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		 if (selection instanceof IStructuredSelection) {
		     Object obj = ((IStructuredSelection) selection).
				getFirstElement();
           if (obj instanceof RootCalendarNode) {
             selected = (RootCalendarNode) obj;
           } else {
             selected = null;
           }
         }
	}

}
