package com.zendenia.ui.wizard.repository.drop;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.util.Util;
import com.zendenia.ui.wizard.repository.SetupRepositoryConnectPage;
import com.zendenia.ui.wizard.repository.SetupRepositoryShowSqlPage;

import org.eclipse.jface.wizard.IWizardPage;

/**
 * Page of the database wizard which asks for information about the database connection.
 * 
 */
public class DropRepositoryConnectPage extends SetupRepositoryConnectPage {
    /**
     * The page name becomes the wizard page's name and the description is shown under the page
     * title.
     */
    public DropRepositoryConnectPage(String pageName, String description) {
        super(pageName, description);
    }

    private String sqlText = "";

    @Override
    public IWizardPage getNextPage() {
        final DropRepositoryWizard myWizard = (DropRepositoryWizard) getWizard();
        getShell().setFocus();
        // If fetching fails, the error is shown and the wizard stays on this page.
        try {
            sqlText = fetchDropSqlText(myWizard);
        } catch (AgileException e) {
            Util.showErrorWithException("Error: ", "Error identifying path", e, true);
            return null;
        }
        // The wizard creates showSqlPage in addPages, so it exists before this page can be left.
        final SetupRepositoryShowSqlPage tasksPage = myWizard.showSqlPage;
        tasksPage.setRepositorySelections(sqlText);
        return super.getNextPage();
    }

}
