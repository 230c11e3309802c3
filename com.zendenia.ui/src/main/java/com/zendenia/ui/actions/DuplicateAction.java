/*
 * Duplicates the instantiable object chosen in the tree or in the diagram. selectionChanged
 * resolves the selection to an ObjInstantiable and, for diagram edit parts, also sets whether the
 * action is enabled. run duplicates the object through the UI business logic, then fires a save
 * event and a diagram refresh aimed at the copy.
 */
package com.zendenia.ui.actions;

import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.internal.provider.IUiProvider;
import com.zendenia.ui.util.Util;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * This action performs the duplication of the object selected in the tree or in the diagram 
 */
public class DuplicateAction implements IViewActionDelegate, IEditorActionDelegate {

	private ObjInstantiable instantiable;

	public void init(IViewPart view) {
	}

	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
	}

	public void run(IAction action) {
		if (instantiable == null || !action.isEnabled()) {
			return;
		}

		try {
			IUiProvider provider = UiPlugin.getUiProviderRegistry()
					.getUiProviderInstanceForTypeId(((AgileEntity)instantiable).getObjType());
			// If no UI provider exists for the object's type id, nothing is duplicated and no
			// error is shown.
			if (provider == null) {
				return;
			}
			
			ObjInstantiable duplicate = UiApp.getBusinessLogicUi().duplicate(instantiable);
			UiPlugin.getDefault().fireStructureChange("OBJECT_SAVED", null);
			// The duplicate is passed with the refresh event so the diagram can focus on the new
			// object.
			UiPlugin.getDefault().fireStructureChange("Refresh Diagram with focus on object",duplicate);				
		
		} catch (AgileException e) {
			Util.showErrorWithException("Error", "Duplication Error", e, true);
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// The field is cleared first, so a selection with no usable object leaves run with nothing
		// to act on.
		instantiable = null;
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection iss = (IStructuredSelection) selection;
			if (iss.getFirstElement() instanceof ITreeNode) {
				ITreeNode node = (ITreeNode) iss.getFirstElement();
				if (node.getNodeObject() instanceof ObjInstantiable) {
					instantiable = (ObjInstantiable) node.getNodeObject();
				}
			}

			//If we are in the diagram
			if (iss.getFirstElement() instanceof EditPart) {
				EditPart ep = (EditPart) iss.getFirstElement();

				if (ep.getModel() instanceof ObjInstantiable) {
					instantiable = (ObjInstantiable) ep.getModel();
					action.setEnabled(true);
					return;
				}
				// A diagram element whose model is not instantiable disables the action, while
				// tree selections leave the enabled state as it was.
				action.setEnabled(false);
			}
		}
	}

}
