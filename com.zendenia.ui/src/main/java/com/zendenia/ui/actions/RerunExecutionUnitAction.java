/*
 * Marks the currently selected execution unit for a rerun by setting its status to RERUN through
 * the application's business logic. selectionChanged records the unit from the first selected
 * element, and run acts on whatever the most recent selection change left in the field. That
 * element can be a tree node whose node object is an execution unit, or a GEF edit part whose
 * model is one. Failures from the status change are reported to the user and not passed on.
 */
package com.zendenia.ui.actions;

import com.zendenia.core.App;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.model.AbstractTreeNode;
import com.zendenia.ui.util.Util;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;

public class RerunExecutionUnitAction implements IViewActionDelegate, IEditorActionDelegate
{
    /**
     * Filled only by selectionChanged; it stays null when the first selected element carries no
     * execution unit.
     */
    private ObjExecutionUnit unit;

    public void init(IViewPart view)
    {
    }

    public void setActivePart(IAction action, IWorkbenchPart targetPart)
    {
    }

    public void run(IAction action)
    {
        // Without an execution unit from the last selection there is nothing to rerun, so run
        // returns quietly.
        if (unit == null)
        {
            return;
        }

        // sets the unit status to rerun
        try
        {
            App.getBusinessLogic().setStatus(unit, EnmInstanceStatus.RERUN);
        }
        catch (AgileException e)
        {
            Util.showErrorWithException("Error: ", "Error while rerunning an Execution Unit", e, true);
        }

    }

    public void selectionChanged(IAction action, ISelection selection)
    {
        // Cleared on each change so that a unit from an earlier selection is never rerun after the
        // user selects something else.
        unit = null;

        if (selection instanceof IStructuredSelection)
        {
            IStructuredSelection iss = (IStructuredSelection) selection;

            if (iss.getFirstElement() instanceof AbstractTreeNode)
            {
                ITreeNode node = (ITreeNode) iss.getFirstElement();

                if (node.getNodeObject() instanceof ObjExecutionUnit)
                {
                    unit = (ObjExecutionUnit) node.getNodeObject();
                }
            }

            // Only this edit-part branch sets the action's enabled state; a tree-node selection
            // leaves it as it was.
            if (iss.getFirstElement() instanceof EditPart)
            {
                EditPart ep = (EditPart) iss.getFirstElement();

                if (ep.getModel() instanceof ObjExecutionUnit)
                {
                    unit = (ObjExecutionUnit) ep.getModel();
                    action.setEnabled(true);
                }
                else
                {
                    action.setEnabled(false);
                }

            }
        }
    }

    public void setActiveEditor(IAction action, IEditorPart targetEditor)
    {
    }
}
