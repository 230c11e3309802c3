/*
 * Restarts the agent picked in the agent view. selectionChanged lets the superclass handle the
 * selection, then overrides selectedObj with the agent of a selected AgentTreeItem. run hands that
 * object to a fresh RestartAgentCommand and executes it.
 */
package com.zendenia.ui.actions;

import com.zendenia.ui.command.RestartAgentCommand;
import com.zendenia.ui.viewagent.model.AgentTreeItem;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

public class RestartAgentActionDelegate extends AbstractAgileObjectActionDelegate
{
    public void run(IAction action)
    {
        RestartAgentCommand restartAgentCommand = new RestartAgentCommand();
        restartAgentCommand.setSelectedObject(selectedObj);
        restartAgentCommand.execute();
    }

    public void selectionChanged(IAction action, ISelection selection)
    {
        // This runs before the AgentTreeItem check so that the agent set below is the value left
        // in selectedObj.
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
