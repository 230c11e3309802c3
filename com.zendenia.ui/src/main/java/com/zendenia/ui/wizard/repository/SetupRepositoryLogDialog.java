/*
 * Resizable modal dialog that shows a one-line summary, the execution log in a scrollable text
 * area, and optionally a "Connect to repository" checkbox, with OK as its only button. The
 * checkbox state is copied into a field on every toggle. That lets connectToRepository be read
 * after open returns and the widgets are disposed.
 */
package com.zendenia.ui.wizard.repository;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SetupRepositoryLogDialog extends Dialog {

    private String title;
    private String content;
    private Text text;
    private String textString;
    private boolean showConnectOption;
    /**
     * Defaults to true, so the result is true when the checkbox is hidden or left checked.
     */
    private boolean connectToRepository = true;

    public SetupRepositoryLogDialog(Shell parentShell, String title, String content, String textString, boolean showConnectOption) {
        super(parentShell);
        this.title = title;
        this.content = content;
        this.textString = textString;
        this.showConnectOption = showConnectOption;
        // Adds close, title, minimize, maximize and resize to the default dialog style.
        setShellStyle(getShellStyle() | SWT.CLOSE | SWT.TITLE | SWT.MIN | SWT.MAX | SWT.RESIZE);
    }

    @Override
    protected Control createDialogArea(Composite parent) {

        Composite container = (Composite) super.createDialogArea(parent);

        Label executionResultLabel = new Label(container, SWT.NONE);

        GridData gd_executionResultLabel = new GridData(SWT.LEFT, SWT.TOP, false, false);
        executionResultLabel.setLayoutData(gd_executionResultLabel);
        // The leading space indents the summary slightly from the dialog edge.
        executionResultLabel.setText(" " + this.content);

        text = new Text(container, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.H_SCROLL);
        GridData gd_text = new GridData(SWT.FILL, SWT.FILL, true, true);
        text.setLayoutData(gd_text);
        text.setText(textString);

        if (showConnectOption) {
            final Button connectToRepositoryBtn = new Button(container, SWT.CHECK);
            connectToRepositoryBtn.setText("Connect to repository");
            // Checked initially to match the field's default of true.
            connectToRepositoryBtn.setSelection(true);
            connectToRepositoryBtn.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
            connectToRepositoryBtn.addSelectionListener(new SelectionListener() {

                public void widgetSelected(SelectionEvent e) {
                    // Copies the state on each toggle. For example, unchecking once makes
                    // connectToRepository return false after the dialog closes.
                    connectToRepository = connectToRepositoryBtn.getSelection();

                }

                public void widgetDefaultSelected(SelectionEvent e) {

                }
            });
        }

        return container;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // Only OK is created. It is marked as the default button and given focus.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        getButton(IDialogConstants.OK_ID).setFocus();
    }

    @Override
    protected Point getInitialSize() {
        // Opens at 400 by 250 pixels. configureShell sets a minimum of 350 by 200 so resizing
        // cannot shrink it further.
        return new Point(400, 250);
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(title);
        newShell.setMinimumSize(350, 200);
    }

    public boolean connectToRepository() {
        return this.connectToRepository;
    }
}
