/*
 * Opens the tutorials by executing a new OpenTutorialsCommand; run ignores the action and the
 * selection. The class can be registered as a view, object or workbench-window action, and the
 * callbacks other than run do nothing.
 */
package com.zendenia.ui.actions;

import com.zendenia.ui.command.OpenTutorialsCommand;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class ShowTutorialsAction implements IViewActionDelegate, IObjectActionDelegate, IWorkbenchWindowActionDelegate
{
    Shell shell;

    /**
     * Only the view variant of init records a shell; in the window and object variants the field
     * stays null.
     */
    public void init(IViewPart view)
    {
        shell = view.getSite().getShell();
    }

    public void setActivePart(IAction action, IWorkbenchPart targetPart)
    {
    }

    public final void run(IAction action)
    {
        new OpenTutorialsCommand().execute();
    }

    public void selectionChanged(IAction arg0, ISelection arg1)
    {
    }

    public void dispose()
    {
    }

    public void init(IWorkbenchWindow arg0)
    {
    }
}
