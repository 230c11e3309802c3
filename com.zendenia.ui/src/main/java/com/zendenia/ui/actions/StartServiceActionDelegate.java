/*
 * Starts the service picked in the agent view. selectionChanged lets the superclass process the
 * selection, then sets selectedObj to the service of a selected ServiceTreeItem. run gives that
 * object to a new StartServiceCommand and executes it.
 */
package com.zendenia.ui.actions;

import com.zendenia.ui.command.StartServiceCommand;
import com.zendenia.ui.viewagent.model.ServiceTreeItem;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

public class StartServiceActionDelegate extends AbstractAgileObjectActionDelegate
{
    public void run(IAction action)
    {
        StartServiceCommand startServiceCommand = new StartServiceCommand();
        startServiceCommand.setObj(selectedObj);
        startServiceCommand.execute();
    }

    public void selectionChanged(IAction action, ISelection selection)
    {
        // Running the superclass first lets the service assigned below be the value that remains
        // in selectedObj.
        super.selectionChanged(action, selection);

        if (selection instanceof IStructuredSelection)
        {
            if (((IStructuredSelection) selection).getFirstElement() instanceof ServiceTreeItem)
            {
                selectedObj = ((ServiceTreeItem) ((IStructuredSelection) selection).getFirstElement()).getService();
            }
        }
    }
}
