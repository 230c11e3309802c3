/*
 * Removes an agent's daemon, registered as a Windows service, by running sc delete with a name the
 * user enters in a dialog. setActiveEditor must first have recorded the agent from an AgentEditor,
 * because runInstallBat reads the agent's name for the console message. The command's standard
 * output and error streams are collected by two reader threads and written to the console together
 * with the exit code. I/O failures and interruptions are logged to the console and not rethrown.
 */
package com.zendenia.ui.actions;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.processor.ProcessorOsStreamReader;
import com.zendenia.ui.ConsoleLogger;
import com.zendenia.ui.editor.AgentEditor;
import com.zendenia.ui.editor.widget.custom.dialog.AgentDaemonInstallUninstallDialog;

import java.io.IOException;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class UninstallAgentDaemonActionDelegate implements IEditorActionDelegate
{
    /**
     * Seeds the error buffer and doubles as the marker for "nothing was written to stderr" in the
     * check at the end of runInstallBat.
     */
    private static final String ERRORS = "Errors: ";

    /**
     * Set only when the active editor is an AgentEditor; switching to another editor keeps the
     * previous agent.
     */
    private ObjAgent agent;

    public void run(IAction action)
    {
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

        AgentDaemonInstallUninstallDialog dialog = new AgentDaemonInstallUninstallDialog("Uninstall",
                window.getShell(), "Uninstall Agent Daemon", 0);
        // A return of 0 from the dialog is taken as confirmation; any other value skips the
        // uninstall.
        if (dialog.open() == 0)
        {
            String daemonName = dialog.getDaemonName();
            try
            {
                runInstallBat(daemonName);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                ConsoleLogger.getDefault().error("\n", "Uninstall of agent daemon failed: " + e.getMessage());
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
                // Restores the interrupt flag that waitFor or join cleared, so code further up can
                // still see the interruption.
                Thread.currentThread().interrupt();
                ConsoleLogger.getDefault().error("\n", "Uninstall of agent daemon was interrupted");
            }
        }

    }

    private void runInstallBat(String daemonName) throws IOException, InterruptedException
    {
        int errorCode = 0;

        StringBuilder outputSB = new StringBuilder("Output: ");
        StringBuilder errorsSB = new StringBuilder(ERRORS);

        ConsoleLogger.getDefault().output("\n",
                "Uninstalling agent " + agent.getName() + " as Windows Service with name " + daemonName);

        Runtime rt = Runtime.getRuntime();
        ProcessorOsStreamReader errors = new ProcessorOsStreamReader("ERR", errorsSB);
        ProcessorOsStreamReader output = new ProcessorOsStreamReader("OUT", outputSB);

        String installBatString = getInstallCommand(daemonName);

        // Runtime.exec(String) splits the command on whitespace, so "sc delete AgentSvc " becomes
        // the arguments sc, delete and AgentSvc; the trailing space adds no argument.
        Process proc = rt.exec(installBatString);

        errors.setInputStream(proc.getErrorStream());
        output.setInputStream(proc.getInputStream());

        // Both readers start before waitFor so the child's pipes are drained while it runs; a full
        // pipe could otherwise stall the process.
        errors.start();
        output.start();

        errorCode = proc.waitFor();
        // Joining after waitFor ensures both buffers hold all stream output before they are
        // logged.
        errors.join();
        output.join();

        ConsoleLogger.getDefault().output("\n", outputSB.toString());
        // The exit code is logged on the error channel even when it is 0.
        ConsoleLogger.getDefault().error("\n", "Error code: " + errorCode);

        // The buffer still equals the seed only when the process wrote nothing to stderr, and then
        // no error text is logged.
        if (!ERRORS.equals(errorsSB.toString()))
        {
            ConsoleLogger.getDefault().error("\n", errorsSB.toString());
        }
    }

    private String getInstallCommand(String daemonName)
    {
        // For a daemon name of AgentSvc this returns "sc delete AgentSvc ", with a trailing space.
        StringBuilder returnSB = new StringBuilder("sc delete ");
        returnSB.append(daemonName + " ");
        return returnSB.toString();
    }

    public void selectionChanged(IAction action, ISelection selection)
    {
    }

    public void setActiveEditor(IAction action, IEditorPart targetEditor)
    {
        if (targetEditor != null)
        {
            if (targetEditor instanceof AgentEditor)
            {
                // The editor's transfer object is assumed to wrap an ObjAgent; the cast throws if
                // it wraps anything else.
                agent = (ObjAgent) ((AgentEditor) targetEditor).getBaseTransferObject().getObject();
            }
        }
    }

}
