/*
 * Shows a read-only, scrollable text built from the string passed to the constructor, in a
 * resizable dialog with a single OK button. The constructor stores the text and sets the shell
 * style, and createDialogArea later fills the text widget from it. A Copy button puts the current
 * text on the system clipboard as plain text. A Save button hands the text widget to
 * Util.exportTextContent to write it out as a ".txt" file.
 */
package com.zendenia.ui.viewinstance.widget.custom;

import com.zendenia.ui.util.Util;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class InstanceDetailDialog extends Dialog {

	private Button copyButton;
	private Text detailText;
	private Button exportButton;

	private String detail;

	public InstanceDetailDialog(Shell parentShell, String detail) {
		super(parentShell);
		this.detail = detail;
		// The style must be set here, before open() creates the shell; RESIZE and MAX let the user
		// enlarge the text area, and getDefaultOrientation keeps the window's default text
		// direction.
		setShellStyle(SWT.CLOSE | SWT.MAX | SWT.TITLE | SWT.BORDER | SWT.RESIZE | getDefaultOrientation());
	}

	
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		Label executeGeneratedScriptLabel = new Label(container, SWT.NONE);
		executeGeneratedScriptLabel.setText("Instance details: errors, returned values, etc.");

		// Scroll bars in both directions let long or wide output be read without wrapping.
		detailText = new Text(container, SWT.BORDER | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		detailText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Read-only but still selectable, so the user can copy parts of it by hand.
		detailText.setEditable(false);
		detailText.setText(detail);
		
		// A right-aligned two-column composite puts the Copy and Save buttons side by side under
		// the text.
		Composite composite = new Composite(container, SWT.NONE);
		composite.setLayoutData(new GridData( SWT.RIGHT, SWT.CENTER, false, false));
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		composite.setLayout(gridLayout);
		copyButton = new Button(composite, SWT.NONE);
		copyButton.addSelectionListener(new SelectionAdapter() { 
			@Override
			public void widgetSelected(SelectionEvent e) {

				// A new Clipboard is made on each click and disposed at the end because it holds
				// native resources.
				Clipboard clipboard = new Clipboard (getShell().getDisplay ());
				// Empty text leaves the clipboard as it was.
				if (detailText.getText().length() > 0) {
		
					clipboard.setContents(new Object [] {detailText.getText()}, new Transfer[] {TextTransfer.getInstance()});
				}
				clipboard.dispose();
			}
		});
		copyButton.setText("Copy");
		exportButton = new Button(composite, SWT.NONE);
		exportButton.addSelectionListener(new SelectionAdapter() { 
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Passes the widget itself, so the saved file has whatever the text shows, with
				// "Instance-Detail" and ".txt" as the name and extension arguments.
				Util.exportTextContent(getShell(), "Instance-Detail", ".txt", detailText);
			}
		});
		exportButton.setText("Save");
	
		return container;
	}
		
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// OK is the only button-bar button and is the default, so Enter closes the dialog.
		createButton(parent, IDialogConstants.OK_ID,
				IDialogConstants.OK_LABEL, true);
	}

	@Override
	protected Point getInitialSize() {
		return new Point(500, 375);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Instance Detail");
		// The 500x375 start size can shrink down to 250x220 at most.
		newShell.setMinimumSize(250, 220);
	}

}
