/*
 * Opens a dialog showing the text of the log entry selected in the instance view tree.
 * selectionChanged records the entry wrapped by a LogTreeItem, and run shows that entry's log text
 * in a dialog parented to the active workbench window's shell.
 */
package com.zendenia.ui.viewinstance.actions;

import com.zendenia.core.log.bo.ObjLogEntry;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.viewinstance.model.LogTreeItem;
import com.zendenia.ui.viewinstance.widget.custom.InstanceDetailDialog;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * 
 * Provides a details dialog for the selected log entry
 *
 */
public class InstanceDetailAction implements IViewActionDelegate {

    /**
     * Kept across selection changes. It is overwritten only when another log entry is selected and
     * is never cleared.
     */
    private ObjLogEntry selectedLogEntry;

    /**
     * Default constructor
     */
    public InstanceDetailAction() {
    // nothing to do
    }

    @Override
    public void init(IViewPart view) {
    // nothing to do
    }

    @Override
    public void run(IAction action) {
        // No log entry has been selected yet, so there is no text to show.
        if (selectedLogEntry == null) {
            return;
        }
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

        InstanceDetailDialog detailDialog = new InstanceDetailDialog(window.getShell(), selectedLogEntry
                .getLogText());
        detailDialog.open();
    }

    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
    // nothing to do
    }

    @Override
    public void selectionChanged(IAction action, ISelection selection) {
        if (selection instanceof IStructuredSelection
                && ((IStructuredSelection) selection).getFirstElement() instanceof LogTreeItem) {
            Object selectedObject = ((LogTreeItem) ((IStructuredSelection) selection).getFirstElement())
                    .getObject();
            // Any other selection is ignored, and the previously stored entry stays in place.
            if (selectedObject instanceof AgileEntity) {
                selectedLogEntry = (ObjLogEntry) selectedObject;
            }
        }
    }

}
