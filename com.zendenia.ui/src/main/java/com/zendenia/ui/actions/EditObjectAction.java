/*
 * Opens the editor for the selected object and picks the editor by the kind of selection. A root
 * variable node opens the entry editor on the entries loaded for its connection. A root category
 * node opens the category editor on the categories found for its connection. Any other node object
 * goes to the UI provider registered for its type id. selectionChanged or setSelection fills the
 * single field that run reads.
 */
package com.zendenia.ui.actions;

import com.zendenia.core.App;
import com.zendenia.core.category.bo.ObjCategory;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.variable.bo.Entry;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.editor.input.CategoryEditorInput;
import com.zendenia.ui.editor.input.EntryEditorInput;
import com.zendenia.ui.internal.provider.IUiProvider;
import com.zendenia.ui.model.AbstractTreeNode;
import com.zendenia.ui.model.RootCategoryNode;
import com.zendenia.ui.model.RootVariableNode;
import com.zendenia.ui.util.Util;

import java.util.Collection;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;

/**
 * This action allow to edit the object selected.
 * Variables and categories are opened in their own editors, any other
 * object is opened through its UI provider.
 */
public class EditObjectAction implements IViewActionDelegate,
		IObjectActionDelegate {

	/**
	 * Holds either a root node itself or, for other tree nodes, the object the node wraps; run
	 * tells these cases apart by type.
	 */
	private Object selection;

	public EditObjectAction() {

	}

	public void init(IViewPart view) {		
	}

		
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		//Nothing to do here
	}
	
	public void run(IAction action) {
		// variables are edited in the entry editor

		if (selection instanceof RootVariableNode) {
			RootVariableNode node = (RootVariableNode) selection;
			List<Entry> entries = null; 
			try{
				// If loading fails, the error is shown and no editor is opened.
				entries = App.getBusinessLogic().loadEntries(node.getConnection());
			} catch (AgileException e) {
				Util.showErrorWithException("Error: ", "Error in Edit Action",	e, true);
				return;
			}		
			
			EntryEditorInput input = new EntryEditorInput(node.getConnection(),
					entries);
			IWorkbenchPage page =UiPlugin.getDefault().getActivePage();
			try {
				// A PartInitException here is only reported, and run still returns below, so
				// variable nodes never reach the provider branch.
				page.openEditor(input,	"com.zendenia.ui.EntryEditor");
			} catch (PartInitException e) {
				Util.showErrorWithException("Error: ", "Error in Edit Action",	e, true);
				
			}
			return;
		}

		if (selection instanceof RootCategoryNode) {
			RootCategoryNode categNode = (RootCategoryNode) selection;
			Collection<ObjCategory> entries = null;
			try {
				entries = App.getBusinessLogic().findByClass(
						categNode.getConnection(), ObjCategory.class, true);
			} catch (AgileException e) {
				Util.showErrorWithException("Error: ", "Error in Edit Action",	e, true);
				return;
			}
			
			CategoryEditorInput input = new CategoryEditorInput(categNode
					.getConnection(), entries);
			IWorkbenchPage page = UiPlugin.getDefault().getActivePage();
			try {
				page.openEditor(input, "com.zendenia.ui.CategoryEditor");
			} catch (PartInitException e) {
				Util.showErrorWithException("Error: ", "Error in Edit Action",	e, true);	
			}
			return;
		}
		
		// Reached for every other selection, which is cast to AgileEntity so that its type id can
		// pick the provider.
		try {
			IUiProvider provider = UiPlugin.getUiProviderRegistry()
					.getUiProviderInstanceForTypeId(((AgileEntity)selection).getObjType());
			// If there is no provider for the type, the edit does nothing and shows no message.
			if (provider == null) {
				return;
			}
			
			provider.openEditor((AgileEntity)selection,null, null);
		} catch (AgileException e) {
			Util.showErrorWithException("Edit error", "UiProvider Error", e, true);
		}

	}

	public void selectionChanged(IAction action, ISelection selection) {
		// A non-structured selection, or one whose first element matches no branch, leaves the
		// previous value in place.
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection iss = (IStructuredSelection) selection;
			// Root variable and category nodes are tested first and stored as nodes, because run
			// needs their connection; other tree nodes are unwrapped to their object.
			if (iss.getFirstElement() instanceof RootVariableNode) {
				this.selection = (RootVariableNode) iss.getFirstElement();

			} else if (iss.getFirstElement() instanceof RootCategoryNode) {
				this.selection = (RootCategoryNode) iss.getFirstElement();

			} else if (iss.getFirstElement() instanceof
					AbstractTreeNode) {
				AbstractTreeNode node = (
						AbstractTreeNode) iss.getFirstElement();
				this.selection = node.getNodeObject();
			}
		}

	}

	/**
	 * Passes the selection to the Action
	 * @param selection
	 */
	public void setSelection(Object selection) {
		// Sets the target directly, bypassing selectionChanged; run treats any value that is not a
		// root node as an AgileEntity.
		this.selection = selection;
	}

}
