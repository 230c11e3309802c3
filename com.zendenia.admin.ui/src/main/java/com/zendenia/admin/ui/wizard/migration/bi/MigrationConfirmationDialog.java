/*
 * Result dialog opened by BIMigrationWizard.performFinish. Its heading says "success" or "errors"
 * according to isError, and a wrapping, scrolling text area below shows the message passed in. It
 * offers a single OK button and opens at 450 by 300, resizable down to 350 by 200.
 */
package com.zendenia.admin.ui.wizard.migration.bi;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class MigrationConfirmationDialog extends Dialog {
	private Text resultText;
	private boolean isError;
	private String textString;
	
	/**
	 * Create the dialog.
	 * @param isError 
	 * @param parentShell
	 * @param textString 
	 */
	public MigrationConfirmationDialog(Shell parentShell, String textString, boolean isError) {
		super(parentShell);
		this.isError = isError;
		this.textString = textString;
		// Adds title, close, maximize, minimize and resize to the base style while keeping the
		// rest of the default shell style.
		setShellStyle(getShellStyle() | SWT.TITLE | SWT.CLOSE | SWT.MAX | SWT.MIN | SWT.RESIZE);
	}

	/**
	 * Create contents of the dialog.
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new GridLayout(1, false));
		// The heading word depends only on the flag: "errors" when isError is true, otherwise
		// "success".
		String statusString = "success";
		if(isError) {
			statusString = "errors";
		}
		Label lblResultsForMigration = new Label(container, SWT.NONE);
		lblResultsForMigration.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		lblResultsForMigration.setText("The migration of selected SAP Business Objects XI R2 Data Integrator tasks \r\nto SAP Business Objects Data Services 3.1 tasks \r\nusing the configurations mapped in the previous page was done with "+statusString+"\r\n");
		// Multi-line, with both scroll bars, so a long list of created task names stays readable.
		resultText = new Text(container, SWT.BORDER | SWT.WRAP | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
		resultText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		resultText.setText(textString);
		return container;
	}

	/**
	 * Create contents of the button bar.
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// OK is the only button; it is the default and receives focus.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		getButton(OK).setFocus();
	}

	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		// Starting size; the minimum set in configureShell lets the user shrink the dialog to 350
		// by 200.
		return new Point(450, 300);
	}
	
	@Override
	protected void configureShell(Shell newShell) {
	      super.configureShell(newShell);
	      // The shell title is fixed and independent of the result.
	      newShell.setText("SAP Business Objects Data Integration to Data Services");
	      newShell.setMinimumSize(350, 200);
	}
}
