/*
 * Base class for repository setup wizards. It holds the connection being worked on, the service
 * handles it reads through its getters, and an execution log that subclasses fill while running
 * SQL and then show in a SetupRepositoryLogDialog. The connection comes from init(IConnection),
 * from the first selected ConnectionNode in the workbench init, or from setConnection. Pages
 * register themselves through setCurrentPage. executeScript sends the script line by line, logs
 * each failure and sets isError, and showStatusDialog then presents the collected log. Cancelling
 * disconnects an open connection, and the wizard stays open if that fails.
 */
package com.zendenia.ui.wizard.repository;

import com.zendenia.core.App;
import com.zendenia.core.ApplicationContext;
import com.zendenia.core.businesslogic.IBusinessLogic;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.IConnectionMgr;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.internal.IBusinessLogicUi;
import com.zendenia.ui.model.ConnectionNode;
import com.zendenia.ui.util.Util;
import com.zendenia.util.Assert;
import com.zendenia.util.ExceptionUtil;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public abstract class RepositoryWizard extends Wizard implements INewWizard {

    /**
     * The services are taken from the static accessors when the wizard is constructed. The setters
     * below can replace them, and the other methods reach them only through the getters.
     */
    private IBusinessLogicUi businessLogicUi = UiApp.getBusinessLogicUi();
    private IBusinessLogic businessLogic = App.getBusinessLogic();
    private IConnectionMgr connectionMgr = App.getConnectionMgr();

    /**
     * Stays null when the workbench init gets a selection whose first element is not a
     * ConnectionNode and nothing else sets it.
     */
    private IConnection connection;
    private RepositoryWizardPage currentPage;
    /**
     * Nothing in this class assigns the log, so a subclass must create it before executeScript,
     * addToErrorMessage, addToExecutionLog or showStatusDialog run.
     */
    protected StringBuilder executionLog;
    /**
     * Once true, nothing in this class resets it, so later executeScript calls do not repeat the
     * warning header.
     */
    protected boolean isError;

    @Override
    public void setWindowTitle(String newTitle) {
        super.setWindowTitle(newTitle);
    }

    protected boolean showStatusDialog(String title, String content) {
        return showStatusDialog(title, content, false);
    }

    /**
     * JFace opens the dialog modally, so the result is read after the user closes it. When
     * showConnectOption is false no checkbox exists, and the dialog's default of true is returned.
     */
    protected boolean showStatusDialog(String title, String content, boolean showConnectOption) {
        SetupRepositoryLogDialog dialog = new SetupRepositoryLogDialog(getShell(), title, content, executionLog.toString(), showConnectOption);
        dialog.open();
        return dialog.connectToRepository();
    }

    @Override
    public boolean performCancel() {

        // Returning true lets the wizard close. Returning false after the error message keeps it
        // open.
        try {
            disconnectIfConnected(getConnection());
            return true;
        } catch (AgileException e) {
            Util.showErrorWithException("Error: ", "Could not disconnect from repository", e, true);
            return false;
        }
    }

    public void init(IConnection connection) {

        setDefaultPageImageDescriptor(Util.getImageDescriptorFromPlugin(UiPlugin.getDefault(), "icons/wizard/repository.gif"));
        this.connection = connection;
    }

    public void init(IWorkbench workbench, IStructuredSelection selection) {

        setDefaultPageImageDescriptor(Util.getImageDescriptorFromPlugin(UiPlugin.getDefault(), "icons/wizard/repository.gif"));

        // Initialize initial selection of the model tree
        if (selection.getFirstElement() instanceof ConnectionNode) {
            // An empty selection returns null here, the instanceof test fails, and the connection
            // is left unchanged.
            connection = ((ConnectionNode) selection.getFirstElement()).getConnection();
        }
    }

    /**
     * The ApplicationContext logout runs only after a successful disconnect. If disconnect throws,
     * the logout is skipped and the exception reaches the caller.
     */
    public void disconnectIfConnected(IConnection conn) throws AgileException {

        if (getBusinessLogic().isConnected(conn)) {
            getBusinessLogic().disconnect(conn);
            ApplicationContext.getInstance().logout(conn);
        }
    }

    /**
     * Executes the SQL script
     *
     * @param sqlString
     *            The SQL script to execute
     */
    protected void executeScript(String sqlString) {

        this.getShell().setCursor(this.getShell().getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
        // Each line becomes its own call to the connection manager. For example, "a\nb\n" splits
        // into ["a", "b"] (split drops trailing empty strings) and makes two calls, while an empty
        // script still yields one empty element.
        String[] scripts = sqlString.split("\n");

        for (String script : scripts) {
            try {
                // A failing line does not stop the loop, so every later line is still attempted.
                getConnectionMgr().executeScript(script, connection);
            } catch (AgileException e) {
                // The warning header is written only before the first logged failure.
                if (!isError) {
                    addToExecutionLog("Could not execute SQL statement in script. The database schema might be in an inconsistent state.");
                    addToExecutionLog("\n");
                }
                addToErrorMessage(e);
                isError = true;
            }
        }
        this.getShell().setCursor(this.getShell().getDisplay().getSystemCursor(SWT.CURSOR_ARROW));
    }

    /**
     * Adds information of an exception to execution log
     *
     * @param exception
     *            The exception to log
     */
    protected void addToErrorMessage(AgileException exception) {
        Assert.isNotNull(exception, "Cannot have a null Obj as parameter");
        executionLog.append("Message: ").append(exception.getLocalizedMessage()).append('\n');
        // Each entry has the form "Message: …\nCause: …" followed by a blank line that separates
        // it from the next entry.
        executionLog.append("Cause: ").append(ExceptionUtil.getRootCause(exception).getLocalizedMessage());
        executionLog.append("\n\n");
    }

    protected void addToExecutionLog(String message) {
        executionLog.append(message);
    }

    public RepositoryWizardPage getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(RepositoryWizardPage currentPage) {
        this.currentPage = currentPage;
    }

    public void setConnection(IConnection connection) {
        this.connection = connection;
    }

    public IConnection getConnection() {
        return connection;
    }

    public IBusinessLogicUi getBusinessLogicUi() {
        return businessLogicUi;
    }

    public IBusinessLogic getBusinessLogic() {
        return businessLogic;
    }

    public void setBusinessLogicUiMgr(IBusinessLogicUi businessLogicUi) {
        this.businessLogicUi = businessLogicUi;
    }

    public void setBusinessLogicMgr(IBusinessLogic businessLogic) {
        this.businessLogic = businessLogic;
    }

    public IConnectionMgr getConnectionMgr() {
        return connectionMgr;
    }

    public void setConnectionMgr(IConnectionMgr connectionMgr) {
        this.connectionMgr = connectionMgr;
    }
}
