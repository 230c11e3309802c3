/*
 * Wizard page that collects a user name and password for the wizard's connection and opens that
 * connection when the user presses Next. The fields start with the connection's stored
 * credentials, and every key release checks that a user name is present and refreshes the buttons.
 * getNextPage writes the typed values onto the connection and reconnects. On failure it reports an
 * error on the status line and stays on this page.
 */
package com.zendenia.ui.wizard.repository;

import com.zendenia.core.App;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class SetupRepositoryConnectPage extends RepositoryWizardPage implements Listener {

    private Text user;
    private Text password;

    public SetupRepositoryConnectPage(String title, String description) {

        super("wizardPage");

        setTitle(title);
        setDescription(description);
    }

    public void createControl(Composite parent) {

        final Composite container = new Composite(parent, SWT.NONE);
        final GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        container.setLayout(gridLayout);
        setControl(container);

        final Label userNameLabel = new Label(container, SWT.NONE);
        userNameLabel.setText("User name");

        user = new Text(container, SWT.BORDER);
        user.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));

        final Label passwordLabel = new Label(container, SWT.NONE);
        passwordLabel.setText("Password");

        password = new Text(container, SWT.BORDER | SWT.PASSWORD);
        password.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));

        // The wizard must already hold a connection here, because showCredentials reads it and
        // SWT's Text.setText rejects null.
        showCredentials();
        addListeners();
        registerCurrentPage();

        // The page starts incomplete, and only a successful connect in getNextPage marks it
        // complete. With the default Wizard.canFinish, Finish stays disabled until then.
        setPageComplete(false);
    }
    // end createControl(Composite)

    /**
     * Shows the user credentials of the wizard's connection
     */
    private void showCredentials() {

        RepositoryWizard wizard = (RepositoryWizard) getWizard();
        IConnection selectedConnection = wizard.getConnection();

        user.setText(selectedConnection.getUsername());
        password.setText(selectedConnection.getPassword());

        getShell().setCursor(getShell().getDisplay().getSystemCursor(SWT.CURSOR_ARROW));
    }

    /**
     * Registers the current page
     */
    private void registerCurrentPage() {

        RepositoryWizard wizard = (RepositoryWizard) getWizard();
        wizard.setCurrentPage(this);
    }

    /**
     * Adds listeners for page actions
     */
    private void addListeners() {

        user.addListener(SWT.KeyUp, this);
        password.addListener(SWT.KeyUp, this);
    }

    @Override
    public boolean canFlipToNextPage() {

        // An error reported through the base page blocks Next even when a user name is present.
        if (getError()) {
            return false;
        }

        // Only the user name is required. An empty password is accepted.
        if (isTextNonEmpty(user)) {
            return true;
        }
        return false;
    }

    @Override
    public IWizardPage getNextPage() {

        try {
            RepositoryWizard wizard = (RepositoryWizard) getWizard();
            IConnection selectedConnection = wizard.getConnection();

            // Set credentials on selected connection
            selectedConnection.setUsername(user.getText());
            selectedConnection.setPassword(password.getText());

            // Show wait cursor
            getShell().setCursor(getShell().getDisplay().getSystemCursor(SWT.CURSOR_WAIT));

            // An already open connection is closed first, so the connect below uses the new
            // credentials.
            if (wizard.getBusinessLogic().isConnected(selectedConnection)) {
                wizard.getBusinessLogic().disconnect(selectedConnection);
            }

            App.getBusinessLogicInternal().connect(selectedConnection);

        } catch (AgileException e) {
            applyToStatusLine(IStatus.ERROR, "Can't connect to database");
            // Returning null makes the wizard dialog stay on this page.
            return null;
        } finally {
            // Set arrow cursor
            getShell().setCursor(getShell().getDisplay().getSystemCursor(SWT.CURSOR_ARROW));
        }

        // Reached only after a successful connect.
        setPageComplete(true);
        return super.getNextPage();
    }
    // end getNextPage()

    /*
     * (non-Javadoc)
     * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
     */
    public void handleEvent(Event event) {

        // Reset status line
        applyToStatusLine(IStatus.OK, getDescription());

        // Check user name text
        if (event.widget == user || event.widget == password) {
            // The status line was reset to the description above, so an earlier error disappears
            // as soon as a user name is typed.
            if (!isTextNonEmpty(user)) {
                applyToStatusLine(IStatus.ERROR, "You must provide a user name");
            }
        }

        // Makes the dialog call canFlipToNextPage again so the Next button follows the new field
        // contents.
        getContainer().updateButtons();
        // end handleEvent(Event);
    }
}
// end SetupRepositoryConnectPage
