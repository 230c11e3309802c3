/*
 * Shows fixed instructions for reporting a bug, in a window of fixed size with only an OK button.
 * The text sits in an SWT Link, so its anchor becomes clickable and opens in the workbench's
 * external browser.
 */
package com.zendenia.ui.editor.widget.custom.dialog;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class ReportBugDialog extends Dialog {

	/**
	 * Anchor tags mark the clickable parts of the Link, and the href of the clicked anchor arrives
	 * as event.text.
	 */
	private final String message = "Follow these steps to report a bug :\r\n" +
			"\r\n" +
			"1. Submit a ticket on <a href=\"http://support.example/anonymous_requests/new\">support website</a>\r\n" +
			"2. As an attachment, include logs from the awf_home/logs folder\r\n" +
			"3. Add a description explaining what the bug is and, if applicable, what you were doing when it happened\r\n";
	
	public ReportBugDialog(Shell parent) {
		super(parent);
	}
	
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Report a bug");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		
		Composite body = (Composite)super.createDialogArea(parent);
		body.setLayout(new GridLayout());
		body.setLayoutData(new GridData());
		
		final Link link = new Link(body, SWT.NONE);
		link.setText(message);
		link.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
			    try {
					// The href is turned into a URL and passed to the external browser. A
					// malformed href and a browser that fails to open are both just printed to
					// standard error, and the dialog stays open.
					PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(new URL(event.text));
				} catch (PartInitException e) {
					e.printStackTrace();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
		});
		
		return body;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID,
				IDialogConstants.OK_LABEL, true);
	}
	
	@Override
	protected boolean isResizable() {
		return false;
	}
	
}
