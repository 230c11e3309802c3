package com.zendenia.ui.editor.widget.custom.dialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Yes/No question. {@link #open()} returns {@link IDialogConstants#OK_ID} (0) for Yes and
 * {@link IDialogConstants#CANCEL_ID} (1) for No or when the dialog is closed.
 */
public class ConfirmationDialog extends MessageDialog {

	public ConfirmationDialog(Shell parentShell, String title, String message) {
		// button index = return code: Yes is 0 (OK_ID), No is 1 (CANCEL_ID)
		super(parentShell, title, null, message, MessageDialog.CONFIRM,
				new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, 0);
	}

	@Override
	protected void handleShellCloseEvent() {
		super.handleShellCloseEvent();
		setReturnCode(IDialogConstants.CANCEL_ID);
	}

}
