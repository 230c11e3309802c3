/*
 * Workbench action that deletes the selected calendar node unless it is the base calendar of its
 * connection. selectionChanged remembers the node, and run later reads it. run opens a transaction
 * on the node's connection and looks the calendar up again by UUID. It compares the calendar with
 * the base calendar, commits, and then either hands the calendar to DeleteAction or shows a
 * message. The finally block rolls back anything still active.
 */
package com.zendenia.calendar.ui.action;

import com.zendenia.core.App;
import com.zendenia.core.base.dao.ITransaction;
import com.zendenia.core.calendar.bo.ObjCalendar;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.actions.DeleteAction;
import com.zendenia.ui.model.CalendarNode;
import com.zendenia.ui.util.Util;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;

public class DeleteCalendarAction implements IViewActionDelegate, IObjectActionDelegate {

	/**
	 * Last CalendarNode seen by selectionChanged, or null when the first selected element is of
	 * another type.
	 */
	private CalendarNode selected;

	public DeleteCalendarAction(){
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
		ITransaction transaction = null;
		// With no calendar node selected, the action does nothing and opens no transaction.
		if(selected == null)
			return;
		IConnection connection = selected.getConnection();
		try{
			transaction = App.getConnectionMgr().getTransaction(connection);
		    ObjCalendar calendarSelected = selected.getNodeObject();
		    // The calendar is fetched again by UUID before it is compared with the base calendar
		    // of the same connection.
		    calendarSelected = App.getBaseMgr().findByUuid(calendarSelected);
		    ObjCalendar baseCalendar = App.getCalendarMgr().getBaseCalendar(connection);
		    boolean theBaseCalendarIsSelected =  baseCalendar.equals(calendarSelected)?true:false;
	        // The lookup transaction is committed before any delete is started.
	        transaction.commitTransaction();
	        if(!theBaseCalendarIsSelected){
		        DeleteAction deleteAction = new DeleteAction();
		        deleteAction.setEntity(calendarSelected);
		        deleteAction.run(null);	        	
	        } else {
	        	Util.showMessage("The base calendar cannot be deleted.");
	        }
		} catch(AgileException e){
			Util.showErrorWithException("Error: ","Error while importing calendar",e,true);
		} finally {
			// The transaction is null when getTransaction itself failed. After a commit there
			// should be nothing left to roll back, but after an exception this undoes the open
			// transaction.
			if(transaction!=null){
				try {
					transaction.rollbackIfActive();
				} catch (AgileDaoException e) {
					// A failed rollback is only printed and does not reach the user.
					e.printStackTrace();
				}
			}	
		}
		
		

	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		 // A selection that is not structured leaves the previously stored node unchanged.
		 if (selection instanceof IStructuredSelection) {
		     Object obj = ((IStructuredSelection) selection).
				getFirstElement();
           if (obj instanceof CalendarNode) {
             selected = (CalendarNode) obj;
           } else {
             selected = null;
           }
         }
	}

}
