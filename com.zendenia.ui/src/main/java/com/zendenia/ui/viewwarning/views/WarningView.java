package com.zendenia.ui.viewwarning.views;

import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.internal.compare.ComparisonResult;
import com.zendenia.ui.views.AgileViewPart;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Shows the warnings of a comparison: what changed in the repository under an open editor, or
 * what a deletion removed along with the object.
 */
public class WarningView extends AgileViewPart {

	public static final String VIEW_ID = "com.zendenia.ui.viewwarning.views.WarningView";

	private Text text;

	public void createPartControl(Composite parent) {
		text = new Text(parent, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
	}

	/**
	 * Replaces the content with the warnings of result, titled with the object's name and its
	 * connection.
	 */
	public void showContentFor(String name, IConnection connection, ComparisonResult result) {
		setConnection(connection);
		setContentDescription(connection == null ? name : name + " (" + connection.getName() + ")");
		text.setText(result.getWarnings() == null ? "" : result.getWarning());
	}

	protected void setConnection(IConnection aConn) {
		this.connection = aConn;
	}

	public void setEnabled(boolean enabled) {
		text.setEnabled(enabled);
	}

	public void setFocus() {
		text.setFocus();
	}
}
