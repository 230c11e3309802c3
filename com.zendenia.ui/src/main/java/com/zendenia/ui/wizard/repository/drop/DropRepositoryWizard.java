/*
 * Drops the repository tables through a two-page wizard, then disconnects and reports the outcome
 * in a status dialog. addPages places the connect page before the SQL preview page. The connect
 * page's getNextPage reads showSqlPage from this wizard to pass it the drop SQL. performFinish
 * runs the drop script, stops at the first failure with the error dialog, and disconnects only
 * after the tables have been dropped.
 */
package com.zendenia.ui.wizard.repository.drop;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.util.Util;
import com.zendenia.ui.wizard.repository.RepositoryWizard;
import com.zendenia.ui.wizard.repository.SetupRepositoryShowSqlPage;
import com.zendenia.ui.wizard.repository.messages.RepositorySetupMessages;

/**
 * Wizard that drops the repository tables. Database credentials are asked in a wizard page.
 * 
 */
public class DropRepositoryWizard extends RepositoryWizard {
	
	protected DropRepositoryConnectPage connectPage;

	protected SetupRepositoryShowSqlPage showSqlPage;
	
	private static final String TITLE = "Repository drop status";
	
	private static final String CONTENT_SUCCESS = "The repository was dropped with success: ";

	private static final String CONTENT_ERROR = "Errors while dropping the repository: ";

	
    @Override
    public void setWindowTitle(String newTitle) {
        super.setWindowTitle(newTitle);
    }
	
	public boolean performFinish() {
		// The log and error flag are reset on each finish, so a retry after a failure starts clean
		// and a stale error cannot block success.
		executionLog = new StringBuilder();
		isError = false;
		getShell().setFocus();
		
		//drop tables
		try {
			executeScript(getCurrentPage().fetchDropSqlText(this));
			if (!isError) {
				addToExecutionLog(RepositorySetupMessages.TABLES_DROPPED_SUCCESS);
			}
		} catch (AgileException e) {
			isError = true;
			addToErrorMessage(e);
			showStatusDialog(TITLE, CONTENT_ERROR);
			return false;
		}
		// This catches errors that were flagged during the script run without an exception being
		// thrown; returning false keeps the wizard open.
		if (isError) {
			showStatusDialog(TITLE, CONTENT_ERROR);
			return false;
		}
		
		//Disconnect from the repository
		try {
			// Reached only when the drop succeeded. A failed disconnect shows its own error and
			// keeps the wizard open instead of showing the success dialog.
			disconnectIfConnected(getConnection());
		} catch (AgileException e) {
			Util.showErrorWithException("Error: ", 
					"Could not disconnect from repository", e, true);
			return false;
		}
		
		//display the information
		showStatusDialog(TITLE, CONTENT_SUCCESS);
		return true;
	}
	

	public void addPages() {
		connectPage = new DropRepositoryConnectPage("Drop the repository", "This wizard will help you drop the tables in the selected database.");
		addPage(connectPage);
		// Must be assigned here, because the connect page reads this field when moving forward.
		showSqlPage = new SetupRepositoryShowSqlPage();
		addPage(showSqlPage);
	}
}
