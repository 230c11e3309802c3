/*
 * Deletes a group through the UI business logic and lets the user choose whether the delete
 * cascades. The cascade choice is captured during the confirmation step and read later by execute,
 * so displayConfirmation has to run before execute.
 */
package com.zendenia.ui.actions;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.ui.editor.widget.custom.DeleteConfirmationDialogWithCascadeOption;
import com.zendenia.ui.util.Util;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * This action performs the delete of a Group
 * 
 *@see DeleteAction
 */
public class DeleteGroupAction extends DeleteAction {

	private boolean isCascadeDelete = false;
	
	@Override
	public boolean execute(IAction action) throws AgileException {
		ObjGroup group = (ObjGroup)getEntity();				
		getBusinessLogicUi().deleteGroup(group, isCascadeDelete);
		
		return true;
	}
	
	
	/**
	 * 
	 * 
	 * @see com.zendenia.ui.actions.DeleteAction#displayConfirmation()
	 */
	 @Override
		protected boolean displayConfirmation () throws AgileException{
		 	// With UI messages off, the parent's plain question is used and isCascadeDelete keeps
		 	// its previous value, which is false on a fresh instance.
		 	if (Util.showErrorMessagesInUI) {
			 IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			 String message = addMessageToDisplayConfirmation();
			 DeleteConfirmationDialogWithCascadeOption dialog = new DeleteConfirmationDialogWithCascadeOption(window.getShell(),message, "Cascade the delete operation");
			 // A dialog return code of 0 counts as confirmation, and the cascade checkbox is read
			 // whatever the answer.
			 boolean returnValue = (dialog.open() == 0) ;
			 this.isCascadeDelete = dialog.isCascadeDelete();
			 return returnValue;
			} else {
				return super.displayConfirmation();
			}
	   
	 }
	
	 
	}
