/*
 * A Yes/No delete confirmation dialog with one extra checkbox whose state is copied into
 * cascadeDelete on every toggle. After open returns, the caller reads isCascadeDelete to see
 * whether the user asked for a cascading delete.
 */
package com.zendenia.ui.editor.widget.custom;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Delete confirmation dialog with additional option 'Cascade'
 */
public class DeleteConfirmationDialogWithCascadeOption extends MessageDialog {
    private Button deleteCascadeButton;

    private String checkboxMessageString = "Checkbox message";
    private boolean cascadeDelete;

    /**
     * Create the dialog.
     * 
     * @param parentShell
     */
    public DeleteConfirmationDialogWithCascadeOption(Shell parentShell, String confirmationMessageString,
            String checkboxMessageString) {
        // The labels and default index passed here are replaced, because createButtonsForButtonBar
        // builds the buttons itself.
        super(parentShell, "agileWORKFLOW", null // accept the default window icon
                , confirmationMessageString, MessageDialog.CONFIRM, new String[] { IDialogConstants.YES_LABEL,
                        IDialogConstants.NO_LABEL }, 0); // yes is the default
        this.checkboxMessageString = checkboxMessageString;

    }

    /**
     * Create contents of the dialog.
     * 
     * @param parent
     */
    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite)super.createDialogArea(parent);
        // The flag is reset each time the area is built, matching the new checkbox, which starts
        // unchecked.
        setCascadeDelete(false);

        deleteCascadeButton = new Button(container, SWT.CHECK);
        deleteCascadeButton.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                // The flag changes only when the user toggles the box.
                setCascadeDelete(((Button)e.getSource()).getSelection());
            }
        });
        deleteCascadeButton.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, true, false));
        deleteCascadeButton.setText(this.checkboxMessageString);

        return container;
    }

    /**
     * Create contents of the button bar.
     * 
     * @param parent
     */
    protected void createButtonsForButtonBar(Composite parent) {
        // Yes is given OK_ID and No CANCEL_ID, so open returns OK_ID for Yes and CANCEL_ID for No;
        // Yes is the default button.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.YES_LABEL, true);

        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.NO_LABEL, false);

    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        // The shell title is set to the same fixed text that was passed to the superclass.
        newShell.setText("agileWORKFLOW");
    }

    public boolean isCascadeDelete() {
        return cascadeDelete;
    }

    public void setCascadeDelete(boolean cascadeDelete) {
        this.cascadeDelete = cascadeDelete;
    }

}
