/*
 * Drives the creation of a new repository. It adds three pages in order (connection, passwords,
 * SQL preview), and performFinish checks the passwords copied in by the password page, runs the
 * creation script, then creates the base data. Success and failure are tracked through the
 * inherited isError flag and the executionLog text. Both are reset at the start of each finish and
 * reported in a status dialog. After a success the user may go on to log in as administrator with
 * the new password; otherwise the connection is closed.
 */
package com.zendenia.ui.wizard.repository.create;

import com.zendenia.core.App;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.key.bo.Key;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.util.Util;
import com.zendenia.ui.wizard.repository.RepositoryWizard;
import com.zendenia.ui.wizard.repository.SetupRepositoryConnectPage;
import com.zendenia.ui.wizard.repository.SetupRepositoryShowSqlPage;
import com.zendenia.util.StringUtil;

public class CreateRepositoryWizard extends RepositoryWizard {

	protected SetupRepositoryConnectPage connectPage;
	protected CreateRepositoryAdminGuestPassPage adminGuestPassPage;
	protected SetupRepositoryShowSqlPage showSqlPage;
	
	/**
	 * The four password fields are set only by the password page's modify listener, so they stay
	 * null until the user types in one of its fields.
	 */
	private String adminPassword;
	private String adminPasswordConfirm;
	private String guestPassword;
	private String guestPasswordConfirm;

	private static final String TITLE = "Repository creation status";
	private static final String CONTENT_SUCCESS = "The repository was created with success: ";
	private static final String CONTENT_ERROR = "Errors while creating the repository: ";
	
	@Override
	public void setWindowTitle(String newTitle) {
		super.setWindowTitle(newTitle);
	}

	@Override
	public boolean performFinish() {

		// Resetting the log and the flag gives a retry after a failed finish a fresh report.
		executionLog = new StringBuilder();
		isError = false;
		getShell().setFocus();
		
		// Repeats the password page's checks. Returning false keeps the wizard open, and the
		// failure is reported through the log and the status dialog.
		if (StringUtil.isStringEmptyOrNull(getAdminPassword()) || StringUtil.isStringEmptyOrNull(getAdminPasswordConfirm()) ||
				StringUtil.isStringEmptyOrNull(getGuestPassword()) || StringUtil.isStringEmptyOrNull(getGuestPasswordConfirm())) {
			isError = true;
			addToExecutionLog("Both \"Administrator\" and \"Guest\" users password must be specified\n\n");
			showStatusDialog(TITLE,CONTENT_ERROR);
			return false;
		}
		
		if (!getAdminPassword().equals(getAdminPasswordConfirm())) {
			isError = true;
			addToExecutionLog("Admin password and its confirmation should match");
			showStatusDialog(TITLE,CONTENT_ERROR);
			return false;
		}
		
		if (!getGuestPassword().equals(getGuestPasswordConfirm())) {
			isError = true;
			addToExecutionLog("Guest password and its confirmation should match");
			showStatusDialog(TITLE,CONTENT_ERROR);
			return false;
		}
		
		try {
			executeScript(getCurrentPage().fetchCreateSqlText(this));
			// The flag, not only an exception, decides whether success is logged, because
			// executeScript can leave isError set without throwing.
			if (!isError) {
				addToExecutionLog("Tables created with success\n\n");
			}
		} catch (AgileException ex) {
			addToErrorMessage(ex);
			showStatusDialog(TITLE,CONTENT_ERROR);
			return false;
		}

		// The script's result is saved before the flag is cleared, since initializeRepository sets
		// the same flag. For example, a script error followed by a clean initialization still
		// leaves createError true and shows the error dialog.
		boolean createError = isError;	
		isError = false;	
		initializeRepository();
		
		boolean initError = isError;

		if (createError || initError) {
			showStatusDialog(TITLE,CONTENT_ERROR);
			return false;
		} else {
			// When the dialog called with true returns true, the user is logged in as
			// "administrator" with the password just chosen. Otherwise the connection is closed.
			if (showStatusDialog(TITLE,CONTENT_SUCCESS,true)) {
				try {
					App.getLoginMgr().login(getConnection(), "administrator", getAdminPassword());
				} catch (AgileException ex) {
					Util.showErrorWithException("Error: ","Could not disconnect from repository", ex, true);
					return false;
				}
			} else {
				try {
					disconnectIfConnected(getConnection());
				} catch (AgileException ex) {
					Util.showErrorWithException("Error: ","Could not disconnect from repository", ex, true);
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Adding the pages to the wizard.
	 */
	public void addPages() {
		connectPage = new SetupRepositoryConnectPage("Give Database credentials",
				"This wizard will guide you through the creation of tables and objects in the selected database.");
		addPage(connectPage);
		
		adminGuestPassPage = new CreateRepositoryAdminGuestPassPage();
		addPage(adminGuestPassPage);

		showSqlPage = new SetupRepositoryShowSqlPage();
		addPage(showSqlPage);
	}
	
	/**
	 * The first step is a guard: if validation succeeds, diagrams or a calendar already exist, so
	 * the error is flagged and nothing is created. An AgileException means none exist, and
	 * creation goes on. Each later step has its own try, so a failure is logged and flagged while
	 * the remaining steps still run.
	 */
	private void initializeRepository() {
		try {
			getBusinessLogic().validateConnectionDiagramAndCalendar(getConnection());
			addToExecutionLog("Seems like Diagrams and/or Calendar already exist.");
			isError = true;
			return;
		} catch (AgileException ex) {
			// no existing diagrams/calendar: go on creating the base data
		}

		try {
			getBusinessLogic().createAndPersistBaseCalendar(getConnection());
			addToExecutionLog("Base Calendar created and persisted\n\n");
		} catch (AgileException ex) {
			addToErrorMessage(ex);
			isError = true;
		}
		try {
			getBusinessLogic().createAndPersistInfo(getConnection());
			addToExecutionLog("Info created and persisted\n\n");
		} catch (AgileException ex) {
			addToErrorMessage(ex);
			isError = true;
		}
		try {
			getBusinessLogic().createLookupIds(getConnection());
			addToExecutionLog("Lookup ids created and persisted\n\n");
		} catch (AgileException ex) {
			addToErrorMessage(ex);
			isError = true;
		}
		try {
			getBusinessLogic().createPersistHourMinutes(getConnection());
			addToExecutionLog("HH:mm Hour-Minute table created\n\n");
		} catch (AgileException ex) {
			addToErrorMessage(ex);
			isError = true;
		}
		try {
			// The default users get the passwords entered on the password page, as held by this
			// wizard.
			getBusinessLogic().createDefaultUser(getConnection(),getAdminPassword(), getGuestPassword());
			addToExecutionLog("Default user and roles created\n\n");
		} catch (AgileException ex) {
			addToErrorMessage(ex);
			isError = true;
		}
		try {
			// A fixed key value and identifier are wrapped in a Key bound to the current
			// connection and persisted. A failure is logged and flagged like the other steps.
			String val = "Community Edition                                                        2010010120200101001cbf4d25e-e3dc-4112-a4d4-88ee4299b0dfPcVAFfqh82+8LvcQW0TkS//h171AIv6OEeM6T2gGstBmDGX6e6jdgm/wO+pjeMA4bEEK85dv/oZ0yIgt+TniG39Mnbi/PHvxBteTpNA2MeXYzkbCJCa2vFc6mhI8WAyG39uGwW2y/m6c/ye4nLvAW2HZLEC1tZ9PYEV7w0Lv3zU=";
			Key key = new Key(val,getConnection());
			key.setUuid("cbf4d25e-e3dc-4112-a4d4-88ee4299b0df");
			App.getBusinessLogicInternal().persist(new AgileEntity[]{key});
			addToExecutionLog("Community license key added\n\n");
		} catch (AgileException ex) {
			addToErrorMessage(ex);
			isError = true;
		}
	}

	//
	// Getters/setters
	//

	public String getAdminPassword() {
		return adminPassword;
	}
	public void setAdminPassword(String adminPassword) {
		this.adminPassword = adminPassword;
	}

	public String getGuestPassword() {
		return guestPassword;
	}
	public void setGuestPassword(String guestPassword) {
		this.guestPassword = guestPassword;
	}

	public String getAdminPasswordConfirm() {
		return adminPasswordConfirm;
	}
	public void setAdminPasswordConfirm(String adminPasswordConfirm) {
		this.adminPasswordConfirm = adminPasswordConfirm;
	}

	public String getGuestPasswordConfirm() {
		return guestPasswordConfirm;
	}
	public void setGuestPasswordConfirm(String guestPasswordConfirm) {
		this.guestPasswordConfirm = guestPasswordConfirm;
	}
}
