package com.zendenia.ui.wizard.repository;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.wizard.BaseWizardPage;

public abstract class RepositoryWizardPage extends BaseWizardPage {

    protected RepositoryWizardPage(String pageName) {
        super(pageName);
    }

    /**
     * Fetches a string displaying the drop table sql
     *
     * @param wizard
     *            The wizard whose connection the drop sql is fetched for
     * @return The drop table sql string
     * @throws AgileException
     */
    public String fetchDropSqlText(RepositoryWizard wizard) throws AgileException {
        // Each script line gets a trailing newline, so the result ends with "\n".
        return parseSqlText(wizard.getConnectionMgr().getDropScript(wizard.getConnection()));
    }

    /**
     * Fetches a string displaying the create sql followed by a reminder to initialize the database
     *
     * @param wizard
     *            The wizard whose connection the create sql is fetched for
     * @return The create table sql string
     * @throws AgileException
     */
    public String fetchCreateSqlText(RepositoryWizard wizard) throws AgileException {
        String returnValue = "";       
        returnValue += parseSqlText(wizard.getConnectionMgr().getCreateScript(wizard.getConnection()));
   
        // This follows the script's final newline, so the reminder appears as an SQL comment on
        // its own last line, with no newline after it.
        returnValue += "-- Do not forget to initialize the database at creation by creating Main Diagrams and Base Calendar";
        return returnValue;
    }

    /**
     * Parses the SQL statements for screen presentation
     *
     * @param script
     *            The lines of the SQL statements
     * @return The SQL statements as a <code>String</code>, one line each
     */
    private String parseSqlText(String[] script) {
        StringBuilder sb = new StringBuilder();
        // An empty array gives the empty string. For example, {"a", "b"} gives "a\nb\n".
        for (String line : script) {
            sb.append(line + "\n");
        }
        return sb.toString();
    }
}
// end RepositoryWizardPage
