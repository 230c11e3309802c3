/*
 * Stops the agent picked in the agent view. selectionChanged lets the superclass process the
 * selection, then sets selectedObj to the agent of a selected AgentTreeItem. run gives that object
 * to a new StopAgentCommand and executes it.
 */
package com.zendenia.ui.actions;

import com.zendenia.ui.command.StopAgentCommand;
import com.zendenia.ui.viewagent.model.AgentTreeItem;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

public class StopAgentActionDelegate extends AbstractAgileObjectActionDelegate
{
    public void run(IAction action)
    {
        StopAgentCommand stopAgentCommand = new StopAgentCommand();
        stopAgentCommand.setSelectedObject(selectedObj);
        stopAgentCommand.execute();
    }

    public void selectionChanged(IAction action, ISelection selection)
    {
        // The superclass goes first so that the agent taken below is what selectedObj holds
        // afterwards.
        super.selectionChanged(action, selection);

        if (selection instanceof IStructuredSelection)
        {
            if (((IStructuredSelection) selection).getFirstElement() instanceof AgentTreeItem)
            {
                selectedObj = ((AgentTreeItem) ((IStructuredSelection) selection).getFirstElement()).getAgent();
            }
        }
    }
}
