/*
 * Installs an agent as a Windows service by running the agent's service batch script from an agent
 * editor. setActiveEditor captures the agent from the active AgentEditor, run asks the user for a
 * daemon name and agent path, and runInstallBat launches the script and echoes its output, error
 * stream and exit code to the console logger. Failures to start the process or interruptions while
 * waiting are logged rather than thrown.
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
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class InstallAgentDaemonActionDelegate implements IEditorActionDelegate {

	/**
	 * Prefix of the error buffer; comparing the buffer with it later tells whether the process
	 * wrote anything to stderr.
	 */
	private final static String ERRORS = "Errors: ";

	/**
	 * Set only by setActiveEditor when the editor is an AgentEditor; run relies on that having
	 * happened.
	 */
	private ObjAgent agent;

	public void run(IAction action) {

		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

		AgentDaemonInstallUninstallDialog dialog = new AgentDaemonInstallUninstallDialog("Install", window.getShell(),
				"Install Agent Daemon", 0);
		// Nothing is installed when the dialog is cancelled.
		if (dialog.open() == Window.OK) {
			String daemonName = dialog.getDaemonName();
			String agentPath = dialog.getAgentPath();
			try {
				runInstallBat(agent, daemonName, agentPath);
			} catch (IOException e) {
				ConsoleLogger.getDefault().error("\n", new StringBuilder("Installing agent daemon failed: ")
						.append(e.getMessage()).toString());
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
				// Restores the interrupt flag that waitFor or join cleared, so callers up the
				// stack can still see the interruption.
				Thread.currentThread().interrupt();
				ConsoleLogger.getDefault().error("\n", "Installing agent daemon was interrupted");
			}
		}

	}

	private void runInstallBat(ObjAgent agent, String daemonName, String agentPath) throws IOException,
			InterruptedException {
		int errorCode = 0;

		StringBuilder outputSB = new StringBuilder("Output: ");
		StringBuilder errorsSB = new StringBuilder(ERRORS);

		ConsoleLogger.getDefault().output("\n", new StringBuilder("Installing agent ").append(agent.getName())
				.append(" as Windows Service with name ").append(daemonName).toString());

		Runtime rt = Runtime.getRuntime();

		// Both streams are drained on their own threads while the process runs, so a full pipe
		// buffer cannot stall the script.
		ProcessorOsStreamReader errors = new ProcessorOsStreamReader("ERR", errorsSB);
		ProcessorOsStreamReader output = new ProcessorOsStreamReader("OUT", outputSB);

		String[] installBatCommand = getInstallCommandArgs(agent, daemonName, agentPath);

		// Passing an array means exec does not split on spaces, so a path or daemon name
		// containing spaces stays a single argument.
		Process proc = rt.exec(installBatCommand);

		errors.setInputStream(proc.getErrorStream());
		output.setInputStream(proc.getInputStream());

		errors.start();
		output.start();

		// waitFor comes first, then both reader threads are joined so the buffers are complete
		// before they are logged.
		errorCode = proc.waitFor();
		errors.join();
		output.join();

		ConsoleLogger.getDefault().output("\n", outputSB.toString());
		// The exit code is always logged, through the error channel, whatever its value.
		ConsoleLogger.getDefault().error("\n", new StringBuilder("Error code: ").append(errorCode).toString());
		// If the buffer still reads exactly "Errors: ", nothing arrived on stderr and no error
		// block is printed.
		if (!ERRORS.equals(errorsSB.toString())) {
			ConsoleLogger.getDefault().error("\n", errorsSB.toString());
		}

	}

	private String[] getInstallCommandArgs(ObjAgent agent, String daemonName, String agentPath) {
		// For path C:\agent, daemon AgentSvc, repository Repo1 and agent A1 this yields
		// {"C:\agent\awf.service.bat", "create", "AgentSvc", "Repo1", "A1"}.
		return new String[] { new StringBuilder().append(agentPath).append("\\").append("awf.service.bat").toString(),
				"create", daemonName, agent.getRepository().getName(), agent.getName() };
	}

	private String getInstallCommand(ObjAgent agent, String daemonName, String agentPath) {
		StringBuilder returnSB = new StringBuilder();

		returnSB.append(agentPath).append("\\").append("awf.service.bat ");

		returnSB.append("create ");

		returnSB.append(daemonName).append(" ");

		returnSB.append(agent.getRepository().getName()).append(" ");

		returnSB.append(agent.getName()).append(" ");

		return returnSB.toString();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
	 * org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IEditorActionDelegate#setActiveEditor(org.eclipse.jface.action.IAction,
	 * org.eclipse.ui.IEditorPart)
	 */
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		if (targetEditor != null) {
			if (targetEditor instanceof AgentEditor) {
				this.agent = (ObjAgent) ((AgentEditor) targetEditor).getBaseTransferObject().getObject();
			}
		}
	}
}
