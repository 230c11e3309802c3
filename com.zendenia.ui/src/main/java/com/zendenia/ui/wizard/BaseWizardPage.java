package com.zendenia.ui.wizard;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page with a status line: the message under the title shows the last status applied, and
 * getError tells whether it was an error.
 */
public abstract class BaseWizardPage extends WizardPage {

	private boolean error;

	protected BaseWizardPage(String pageName) {
		super(pageName);
	}

	/**
	 * Shows message as an error (IStatus.ERROR), a warning (IStatus.WARNING) or a plain message
	 * (any other severity, IStatus.OK included).
	 */
	protected void applyToStatusLine(int severity, String message) {
		error = severity == IStatus.ERROR;
		if (error) {
			setErrorMessage(message);
			return;
		}
		setErrorMessage(null);
		if (severity == IStatus.WARNING) {
			setMessage(message, IMessageProvider.WARNING);
		} else if (severity == IStatus.INFO) {
			setMessage(message, IMessageProvider.INFORMATION);
		} else {
			setMessage(message, IMessageProvider.NONE);
		}
	}

	/**
	 * True while the last status applied is an error.
	 */
	protected boolean getError() {
		return error;
	}

	protected boolean isTextNonEmpty(Text text) {
		return text.getText() != null && text.getText().trim().length() > 0;
	}
}
