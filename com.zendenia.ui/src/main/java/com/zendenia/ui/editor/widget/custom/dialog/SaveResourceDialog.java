/*
 * Asks whether a modified resource should be saved and reports the answer as the return code of
 * open, which is YES, NO or the standard CANCEL. buttonPressed sends each button to its handler.
 * yesPressed and noPressed, which subclasses may override, set the code and close the window.
 */
package com.zendenia.ui.editor.widget.custom.dialog;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class SaveResourceDialog extends Dialog {
	
	/**
	 * Callers compare the result of open() against these two values.
	 */
	public static final int YES = IDialogConstants.YES_ID;
	public static final int NO = IDialogConstants.NO_ID;
	
	String resourceName;
	
	public SaveResourceDialog(Shell parentShell, String resourceName) {
		super(parentShell);
		this.resourceName = resourceName;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		Label hasBeenModifiedLabel = new Label(container, SWT.WRAP);
		hasBeenModifiedLabel.setText("'" + resourceName + "' has been modified. Save changes?");
		hasBeenModifiedLabel.setLayoutData(new GridData(GridData.FILL_BOTH));
		return container;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, YES,
				IDialogConstants.YES_LABEL, true);
		createButton(parent, NO,
				IDialogConstants.NO_LABEL, false);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
	}
	
	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == YES) {
			yesPressed();
		}
		if (buttonId == NO) {
			noPressed();
		}
		// Only the cancel button goes to the superclass, which sets the CANCEL return code and
		// closes the window. An id that matches none of the three buttons is ignored.
		if (buttonId == CANCEL) {
			super.buttonPressed(buttonId);
		}
	}
	
	protected void yesPressed() {
		setReturnCode(YES);
		close();
	}
	
	protected void noPressed() {
		setReturnCode(NO);
		close();
	}
	
	@Override
	protected Point getInitialSize() {
		return new Point(450, 150);
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Save Resource");
	}
	

}
