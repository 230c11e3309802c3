/*
 * Wizard page that shows the generated SQL script read-only, with Copy to put it on the clipboard
 * and Save SQL to export it through Util. The script text is supplied by setRepositorySelections
 * after the page's controls exist. The page registers itself as the wizard's current page when its
 * control is built and never enables Next.
 */
package com.zendenia.ui.wizard.repository;

import com.zendenia.ui.util.Util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class SetupRepositoryShowSqlPage extends RepositoryWizardPage implements Listener {

    private Text sqlText;
    private Button copyButton;
    private Button exportButton;

    public SetupRepositoryShowSqlPage() {

        super("wizardPage");
        setTitle("Check generated script");
        setDescription("Here you can inspect and save generated SQL script.");
    }

    public void createControl(Composite parent) {

        Composite container = new Composite(parent, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        gridLayout.verticalSpacing = 0;
        container.setLayout(gridLayout);
        setControl(container);

        Label executeGeneratedScriptLabel = new Label(container, SWT.NONE);
        executeGeneratedScriptLabel.setText("Execute generated script using \"Next\" or \"Finish\".\nUse \"Copy\" to copy SQL script to clipboard.\nUse \"Save SQL\" to export SQL script to a text file.\n\n");

        sqlText = new Text(container, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI | SWT.H_SCROLL);
        sqlText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // Read-only, so Copy and Save SQL always work on the text that setRepositorySelections
        // supplied.
        sqlText.setEditable(false);

        Composite composite = new Composite(container, SWT.NONE);
        // Right-aligns the two-column row that holds the Copy and Save SQL buttons.
        composite.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

        GridLayout compositeLayout = new GridLayout();
        compositeLayout.numColumns = 2;
        composite.setLayout(compositeLayout);

        copyButton = new Button(composite, SWT.NONE);
        copyButton.setText("Copy");

        exportButton = new Button(composite, SWT.NONE);
        exportButton.setText("Save SQL");

        addListeners();
        // Makes this page the one returned by the wizard's getCurrentPage until another page
        // registers.
        registerCurrentPage();
    }
    // end createControl(Composite)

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

        exportButton.addListener(SWT.Selection, this);
        copyButton.addListener(SWT.Selection, this);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
     */
    public void handleEvent(Event event) {

        if (event.widget == exportButton) {
            // Passes the text widget itself, not its string, to Util's export routine.
            Util.exportTextContent(getShell(), "Export-Script", ".txt", sqlText);
        }
        
        if (event.widget == copyButton) {
            Clipboard clipboard = new Clipboard(this.getShell().getDisplay());
            try {
                // TextTransfer does not accept an empty string, so an empty script skips
                // setContents.
                if (sqlText.getText().length() > 0) {
                    clipboard.setContents(new Object[] { sqlText.getText() }, new Transfer[] { TextTransfer.getInstance() });
                }
            } finally {
                // The Clipboard holds a native resource. It is disposed in finally even if
                // setContents throws.
                clipboard.dispose();
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.wizard.WizardPage#canFlipToNextPage()
     */
    public boolean canFlipToNextPage() {

        // Always false, so Next stays disabled while this page is shown.
        return false;
    }

    public void setRepositorySelections(String sqlText) {

        // Must be called after createControl, because sqlText is created there and is null before.
        this.sqlText.setText(sqlText);
    }

    public Button getCopyButton() {

        return copyButton;
    }
}
