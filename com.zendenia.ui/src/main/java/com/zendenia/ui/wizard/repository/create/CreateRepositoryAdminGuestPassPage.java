/*
 * Collects and checks the passwords for the default administrator and guest users of a new
 * repository, as a page of the creation wizard. Each edit in any of the four password fields
 * copies all of them into the owning CreateRepositoryWizard, which runs its own checks in
 * performFinish. When the user presses Next, the page repeats the empty and match checks, fetches
 * the creation SQL and hands it to the wizard's SQL page before moving on. createControl must run
 * first, because it creates the text fields that every getter reads and registers this page with
 * the wizard.
 */
package com.zendenia.ui.wizard.repository.create;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.util.Util;
import com.zendenia.ui.wizard.repository.RepositoryWizardPage;
import com.zendenia.ui.wizard.repository.SetupRepositoryShowSqlPage;
import com.zendenia.util.StringUtil;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class CreateRepositoryAdminGuestPassPage extends RepositoryWizardPage implements Listener {

	/**
	 * Creation SQL from the last successful getNextPage; it stays empty until the password checks
	 * pass and the fetch succeeds.
	 */
	private String sqlText = "";
	private Label lblAdministratorPassword;
	private Text adminPassword;
	private Label lblGuestPassword;
	private Text guestPassword;
	private Text adminPasswordConfirm;
	private Text guestPasswordConfirm;

	/**
	 * Create the wizard page
	 */
	public CreateRepositoryAdminGuestPassPage() {
		super("wizardPage");
		setTitle("Specify default users password");
		setDescription("Specify the password for the default users that will be created.");
	}

	/**
	 * Create contents of the wizard page
	 * @param parent
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		container.setLayout(gridLayout);
		setControl(container);
		
		Label noteLabel = new Label(container, SWT.WRAP);
		noteLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		noteLabel.setText("Please specify the password for the default users \"Admin\" and \"guest\" \r\n" +
				"that will be automatically added in the newly created database\r\n" +
				"\r\n");
		
		lblAdministratorPassword = new Label(container, SWT.NONE);
		lblAdministratorPassword.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblAdministratorPassword.setText("Default user 'administrator' password");

		// Each password field is followed by its confirmation field, and each field sits to the
		// right of its label in the two-column grid.
		adminPassword = new Text(container, SWT.BORDER | SWT.PASSWORD);
		adminPassword.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Label lblAdministratorPasswordConfirm = new Label(container, SWT.NONE);
		lblAdministratorPasswordConfirm.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));

		adminPasswordConfirm = new Text(container, SWT.BORDER | SWT.PASSWORD);
		adminPasswordConfirm.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		lblGuestPassword = new Label(container, SWT.NONE);
		lblGuestPassword.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblGuestPassword.setText("Default user 'guest' password");

		guestPassword = new Text(container, SWT.BORDER | SWT.PASSWORD);
		guestPassword.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Label lblGuestPasswordConfirm = new Label(container, SWT.NONE);
		lblGuestPasswordConfirm.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		

		guestPasswordConfirm = new Text(container, SWT.BORDER | SWT.PASSWORD);
		guestPasswordConfirm.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		// Tells the wizard this page is current; the wizard's performFinish later calls
		// fetchCreateSqlText on the page returned by getCurrentPage.
		registerCurrentPage();
		// Listeners are added only after all four fields exist, since handleEvent reads every one
		// of them.
		addListeners();
	}

	private void registerCurrentPage() {
		CreateRepositoryWizard wizard = (CreateRepositoryWizard)getWizard();
		wizard.setCurrentPage(this);
	}

	private void addListeners() {
		adminPassword.addListener(SWT.Modify, this);
		adminPasswordConfirm.addListener(SWT.Modify, this);
		guestPassword.addListener(SWT.Modify, this);
		guestPasswordConfirm.addListener(SWT.Modify, this);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
	 */
	public void handleEvent(Event event) {
		// Every modification copies all four values, not just the changed one, so the wizard's
		// copies never mix old and new text.
		CreateRepositoryWizard wizard = (CreateRepositoryWizard)getWizard();
		wizard.setAdminPassword(getAdminPassword());
		wizard.setAdminPasswordConfirm(getAdminPasswordConfirm());
		wizard.setGuestPassword(getGuestPassword());
		wizard.setGuestPasswordConfirm(getGuestPasswordConfirm());
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizardPage#canFlipToNextPage()
	 */
	public boolean canFlipToNextPage() {
		// Next is enabled whenever the page is complete; the password checks themselves run only
		// in getNextPage.
		return isPageComplete();
	}

	/**
	 * At last... generates database tables creation scripts...
	 */
	@Override
	public IWizardPage getNextPage() {

		CreateRepositoryWizard wizard = (CreateRepositoryWizard)getWizard();
		getShell().setFocus();

		// Returning null keeps the wizard on this page. For example, admin "abc" with confirmation
		// "abd" passes this check but fails the next one, which shows the mismatch message.
		if (StringUtil.isStringEmptyOrNull(getAdminPassword()) || StringUtil.isStringEmptyOrNull(getAdminPasswordConfirm()) ||
				StringUtil.isStringEmptyOrNull(getGuestPassword()) || StringUtil.isStringEmptyOrNull(getGuestPasswordConfirm())) {
			Util.showErrorMessage("Error: ","Both \"Administrator\" and \"Guest\" users password must be specified\n\n");
			return null;
		}
		
		if (!getAdminPassword().equals(getAdminPasswordConfirm())) {
			Util.showErrorMessage("Error: ","Admin password and its confirmation should match");
			return null;
		}
		
		if (!getGuestPassword().equals(getGuestPasswordConfirm())) {
			Util.showErrorMessage("Error: ","Guest password and its confirmation should match");
			return null;
		}
		
		// A failure here is reported and the wizard stays on this page.
		try {
			// The wizard is passed in so the page can build the script from the wizard's state.
			sqlText = fetchCreateSqlText(wizard);
		} catch (AgileException ex) {
			Util.showErrorWithException("Error: ","Error identifying path", ex, true); 
			return null;
		}

		// The SQL page gets the script before it is shown, so this must happen before
		// super.getNextPage returns it.
		SetupRepositoryShowSqlPage nextPage = wizard.showSqlPage;
		nextPage.setRepositorySelections(sqlText);
		
		setPageComplete(isPageComplete());
		applyToStatusLine(0,getDescription());
		// The page after this one is the SQL page, because addPages adds the pages in that order.
		return super.getNextPage();
	}

	public String getAdminPassword() {
		return adminPassword.getText();
	}
	public String getAdminPasswordConfirm() {
		return adminPasswordConfirm.getText();
	}
	public String getGuestPassword() {
		return guestPassword.getText();
	}
	public String getGuestPasswordConfirm() {
		return guestPasswordConfirm.getText();
	}
}
