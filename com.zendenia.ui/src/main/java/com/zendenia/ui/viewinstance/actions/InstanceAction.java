/*
 * Opens the instance view for the object selected in a tree or in a graphical editor. Eclipse
 * calls selectionChanged first, which stores the selected instantiable in a field. run then reads
 * that field to open the view or reuse an open one. The view's secondary id is the instantiable's
 * UUID, so each instantiable gets its own view, and running the action again for the same one
 * brings that view to the front. The view is opened with last-instance display switched off.
 */
package com.zendenia.ui.viewinstance.actions;

import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.util.Util;
import com.zendenia.ui.viewinstance.views.InstanceView;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;

/**
 * Central point to allow other ui parts to open an instance view with the selected object.
 * 
 */
public class InstanceAction implements IViewActionDelegate, IEditorActionDelegate {

    /**
     * Set by selectionChanged and read by run. It is null when the current selection holds no
     * instantiable, and run then does nothing.
     */
    private ObjInstantiable instantiable;

    @Override
    public void init(IViewPart view) {
    // nothing to do
    }

    @Override
    public void setActiveEditor(IAction action, IEditorPart targetEditor) {
    // nothing to do
    }

    @Override
    public void run(IAction action) {
        if (instantiable == null) {
            return;
        }

        InstanceView instanceView = null;
        try {
            // showView returns the already open view when one with this id and UUID exists, so the
            // two flags below are applied again on every run.
            instanceView = (InstanceView) UiPlugin.getDefault().getActivePage()
                    .showView("com.zendenia.ui.viewinstance.views.InstanceView", instantiable.getUuid(),
                            IWorkbenchPage.VIEW_ACTIVATE);
            instanceView.setChangeableInstantiables(false);
            instanceView.setShowLastInstance(false);
        } catch (PartInitException e) {
            Util.showErrorWithException("Error", "Unable to open instance view", e, true);
        }

        // Stays null when showView threw, so content is only passed to a view that actually
        // opened.
        if (instanceView != null) {
            instanceView.showContentFor(instantiable);
        }
    }

    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
    // nothing to do
    }

    @Override
    public void selectionChanged(IAction action, ISelection selection) {
        // Cleared first, so a selection without an instantiable drops the previous target.
        instantiable = null;

        if (selection instanceof IStructuredSelection) {
            IStructuredSelection iss = (IStructuredSelection) selection;
            if (iss.getFirstElement() instanceof ITreeNode) {
                ITreeNode node = (ITreeNode) iss.getFirstElement();
                if (node.getNodeObject() instanceof ObjInstantiable) {
                    instantiable = (ObjInstantiable) node.getNodeObject();
                }
            }
            // Only edit parts change the enabled state: true when the model is instantiable, false
            // otherwise. A tree-node selection leaves the enabled state as it was.
            if (iss.getFirstElement() instanceof EditPart) {
                EditPart ep = (EditPart) iss.getFirstElement();
                if (ep.getModel() instanceof ObjInstantiable) {
                    instantiable = (ObjInstantiable) ep.getModel();
                    action.setEnabled(true);
                } else {
                    action.setEnabled(false);
                }
            }
        }

    }

}
