/*
 * Asks the user to confirm overwriting file content, with a title and message given by the caller.
 * The message goes into a wrapping label in the dialog area, the title is applied when the shell
 * is configured, and the button bar offers Overwrite as the default OK button beside Cancel, so
 * open returning OK means the user agreed.
 */
package com.zendenia.ui.wizard.importexport.widget;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class NewUpdateFileContentDialog extends Dialog {

	private Label confirmationMessageLabel;
	/**
	 * The constructor always replaces this default.
	 */
	private String confirmationMessageString = "Confirmation message";
	private String titleString;

	public NewUpdateFileContentDialog(Shell parentShell, String titleString,
			String confirmationMessageString) {
		super(parentShell);
		this.confirmationMessageString = confirmationMessageString;

		this.titleString = titleString;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);

		confirmationMessageLabel = new Label(container, SWT.WRAP);
		// Grabbing space in both directions lets the wrapped text fill the dialog area.
		confirmationMessageLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING,
				true, true));
		confirmationMessageLabel.setText(confirmationMessageString);

		return container;
	}

	// the overwrite (ok) button and the cancel button
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, "Overwrite", true);
		createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", false);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// TITLE
		newShell.setText(titleString);
	}

}
