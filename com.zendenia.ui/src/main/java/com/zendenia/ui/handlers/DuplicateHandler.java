/*
 * Duplicates the object behind the first selected element and asks the UI to show the copy. It
 * reads the "selection" variable and takes the object from a tree node or from a diagram edit
 * part. It goes ahead only when a UI provider is registered for that object's type. After the copy
 * is made, two structure-change notifications go out, and the second one carries the copy.
 */
package com.zendenia.ui.handlers;

import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.internal.provider.IUiProvider;
import com.zendenia.ui.util.Util;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.viewers.IStructuredSelection;

public class DuplicateHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		ObjInstantiable instantiable = null;
		Object selection = ((IEvaluationContext) event.getApplicationContext()).getVariable("selection");

		if (selection instanceof IStructuredSelection) {
			IStructuredSelection iss = (IStructuredSelection) selection;
			if (iss.getFirstElement() instanceof ITreeNode) {
				ITreeNode node = (ITreeNode) iss.getFirstElement();
				if (node.getNodeObject() instanceof ObjInstantiable) {
					instantiable = (ObjInstantiable) node.getNodeObject();
				}
			}
			// Checked after the tree-node case, so if one element were both kinds, the edit part's
			// model would win.
			if (iss.getFirstElement() instanceof EditPart) {
				EditPart ep = (EditPart) iss.getFirstElement();
				if (ep.getModel() instanceof ObjInstantiable) {
					instantiable = (ObjInstantiable) ep.getModel();
				}
			}
		}
		if (instantiable != null) {
			try {
				// The cast requires the object to also be an AgileEntity; any other type raises
				// ClassCastException, which the AgileException catch does not handle.
				IUiProvider provider = UiPlugin.getUiProviderRegistry().getUiProviderInstanceForTypeId(((AgileEntity)instantiable).getObjType());
				// With no provider for the type, nothing is duplicated and no message is shown.
				if (provider != null) {
					ObjInstantiable source = instantiable;
					ObjInstantiable duplicated = UiApp.getBusinessLogicUi().duplicate(source);
					
					UiPlugin.getDefault().fireStructureChange("OBJECT_SAVED", null);
					UiPlugin.getDefault().fireStructureChange("Refresh Diagram with focus on object", duplicated);
				}
			} catch (AgileException e) {
				Util.showErrorWithException("Error", "Duplication Error", e, true);
			}
		}

		return null;
	}

}
