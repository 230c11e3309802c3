/*
 * Deletes the connection behind the selected tree node after an optional confirmation.
 * selectionChanged only stores the raw selection. run later unpacks its first element as a
 * ConnectionNode and hands that node's connection to a DeleteConnectionCmd wired to the
 * application business logic. The showMessages flag, on by default, decides whether askQuestion
 * shows a dialog or confirms silently.
 */
package com.zendenia.ui.actions;

import com.zendenia.core.App;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.command.DeleteConnectionCmd;
import com.zendenia.ui.model.ConnectionNode;
import com.zendenia.ui.util.Util;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;

public class DeleteConnectionActionDelegate implements IViewActionDelegate, IObjectActionDelegate  {
	
	/**
	 * The current selection
	 */
	private ISelection fCurrentSelection;
	
	/**
	 * Flag to display the message
	 */
	private boolean showMessages = true;
	
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		// The && short-circuits, so the question is only asked when a structured selection is
		// held, and a No answer ends run without touching the selection.
		if (fCurrentSelection instanceof IStructuredSelection && askQuestion()) {
			ConnectionNode selection = (ConnectionNode)((IStructuredSelection) fCurrentSelection).getFirstElement();
			IConnection selectedConnection = selection.getConnection();
			// The command is given its business logic and its connection before execute is called.
			DeleteConnectionCmd cmd = new DeleteConnectionCmd();
			cmd.setBl(App.getBusinessLogic());
			cmd.setConnection(selectedConnection);
			cmd.execute();
		}
	}
		
	/**
	 * Displays the question to confirm the delete 
	 * @return <code>boolean</code> value true if the user confirm the operation
	 */
	public boolean askQuestion(){
		boolean returnValue = true;
		// With messages turned off through setShowMessages(false), no dialog opens and the delete
		// counts as confirmed.
		if (showMessages){
			returnValue = Util.showQuestionMessage("Are you sure ?");
		}
		return returnValue;
	}

	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action
	 * .IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		fCurrentSelection = selection;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.IObjectActionDelegate#setActivePart(org.eclipse.jface.
	 * action.IAction, org.eclipse.ui.IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
	 */
	public void init(IViewPart view) {
	}

	public boolean isShowMessages() {
		return showMessages;
	}

	public void setShowMessages(boolean showMessages) {
		this.showMessages = showMessages;
	}
}
