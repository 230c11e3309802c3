/*
 * Displays an array of strings as lines in a scrollable, wrapping text area, optionally under a
 * label. It uses a resizable status dialog that opens at a fixed size.
 */
package com.zendenia.ui.editor.widget.custom.dialog;

import org.eclipse.jface.dialogs.StatusDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ShowTextAreaDialog extends StatusDialog {
	private Text text;
	private StringBuilder builder;
	private String labelText = null;
	
	public ShowTextAreaDialog(Shell parentShell, String labelText, String strings[]) {
		super(parentShell);
		builder = new StringBuilder();
		
		this.labelText = labelText;
		
		// Empty strings are dropped and each kept string gets a trailing newline, so a, empty, b
		// becomes a\nb\n. The array and its elements must be non-null, because the loop
		// dereferences each one.
		for(String element : strings) {
			if(element.length() != 0) {
				builder.append(element).append('\n');
			}
		}
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		// A null labelText leaves out the label, so the text area is the container's only child.
		if(labelText != null) {
			Label label = new Label(container, SWT.NONE);
			label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			label.setText(labelText);
		}
		
		text = new Text(container, SWT.BORDER | SWT.WRAP | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		GridData gd_text = new GridData(SWT.FILL, SWT.FILL, true, false);

		gd_text.heightHint = 281;
		text.setLayoutData(gd_text);
		text.setText(builder.toString());
		
		return container;
	}
	
	@Override
	protected Point getInitialSize() {
		return new Point(500, 375);
	}
	
	@Override
	protected boolean isResizable() {
		return true;
	}

}
