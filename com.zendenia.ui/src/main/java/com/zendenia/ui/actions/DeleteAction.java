package com.zendenia.ui.actions;

import com.zendenia.core.App;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.businesslogic.IBusinessLogic;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.internal.IBusinessLogicUi;
import com.zendenia.ui.util.Util;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Base delete: ask for confirmation, execute, then notify listeners. Subclasses change the
 * question, the dialog or the delete itself through the protected hooks and execute.
 */
public class DeleteAction implements IViewActionDelegate, IObjectActionDelegate {
	
	/**
	 * Set by selectionChanged or setEntity. The hooks cast it to Obj or to a subclass type, so it
	 * must be non-null and of that type when run is called.
	 */
	private AgileEntity entity;
	
	/**
	 * Fetched once per instance; the setter lets callers replace it.
	 */
	private IBusinessLogic businessLogic = App.getBusinessLogic();
	
	private IBusinessLogicUi businessLogicUi = UiApp.getBusinessLogicUi();

	
	public void init(IViewPart view) {
		
	}

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		
	}
	
	/**
	 * Final so every subclass keeps the confirm, execute, notify order.
	 */
	public final void run (IAction action) {
		boolean exec = false; 
		try {
			if (displayConfirmation()) {
				exec = execute(action);
			}			
		} catch (AgileException e) {
			Util.showErrorWithException("Error: ", "Error in Delete Action", e, true);
		}
		// Listeners are notified only when execute returned true. A declined question, or an
		// AgileException from the question or the delete, ends here with no event.
		if (!exec){
			return;
		}
		// OBJECT_DELETED is fired before REFRESH_DIAGRAM.
		UiPlugin.getDefault().fireStructureChange("OBJECT_DELETED", null);
		UiPlugin.getDefault().fireStructureChange("REFRESH_DIAGRAM", null);
	}
	
	/**
	 * Displays a confirmation message
	 * @return true if the user confirmed the delete
	 * @throws AgileException- In case of exception during the retrieving of information on the entity
	 */
	protected boolean displayConfirmation () throws AgileException{
		String message = addMessageToDisplayConfirmation();
		return Util.showQuestionMessage(message);
	}
	
	/**
	 * Retrieves the message able to inform the user on a potential delete damage, 
	 * if any (in this case it is only an ordinary delete question)
	 * @return String containing the message
	 * @throws AgileException - In case of Exception while retrieving the message to display
	 */
	protected String addMessageToDisplayConfirmation () throws AgileException {
		StringBuilder message = new StringBuilder();
		message.append("Are you sure that you want to delete the object ");
		// The entity must be a non-null Obj; its name is shown in the question.
		message.append(((Obj)getEntity()).getName());
		message.append(" ?");
		return message.toString();
	}
	
	public boolean execute (IAction action) throws AgileException{
		Obj obj = (Obj)getEntity();
		
		getBusinessLogic().delete(obj);
					
		return true;
	}
	
	
	/**
	 * A selection that is not a tree node holding an AgileEntity leaves entity at its previous
	 * value.
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection iss = (IStructuredSelection) selection;
			if (iss.getFirstElement() instanceof ITreeNode) {
				ITreeNode node = (ITreeNode) iss.getFirstElement();
				if (node.getNodeObject() instanceof AgileEntity) {
					entity = (AgileEntity) node.getNodeObject();
					return;
				}
			}
		}
	}

	public IBusinessLogic getBusinessLogic() {
		return businessLogic;
	}

	public void setBusinessLogic(IBusinessLogic businessLogic) {
		this.businessLogic = businessLogic;
	}

	public IBusinessLogicUi getBusinessLogicUi() {
		return businessLogicUi;
	}

	public void setBusinessLogicUi(IBusinessLogicUi businessLogicUi) {
		this.businessLogicUi = businessLogicUi;
	}

	public AgileEntity getEntity() {
		return entity;
	}

	public void setEntity(AgileEntity entity) {
		this.entity = entity;
	}

}
