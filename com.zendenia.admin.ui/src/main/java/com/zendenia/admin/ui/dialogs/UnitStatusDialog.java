/*
 * Shows a modal dialog with a Running checkbox and three outcome checkboxes: Success, Failure and
 * Aborted. Each listener copies its box's state into a boolean field that a getter returns, so the
 * answers survive the dialog closing. Running is independent of the others. Ticking any outcome
 * box unticks the other two and clears their flags, so at most one outcome flag is true.
 */
package com.zendenia.admin.ui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class UnitStatusDialog extends Dialog {

	// attributes/fields
	private Button running;
	private Button success;
	private Button failure;
	private Button aborted;
	// Flags
	private boolean run;
	private boolean suc;
	private boolean fail;
	/**
	 * All four flags start false, so each getter returns false for any box left untouched.
	 */
	private boolean abort = false;

	final Color bgColor = Display.getCurrent().getSystemColor(19);

	public UnitStatusDialog(Shell parent) {
		super(parent);
	}

	/**
	 * Adds an OK and Cancel button to the dialog
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt
	 *      .widgets.Composite)
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	/**
	 * Creates the dialog area and returns the control for the sub part of this
	 * dialog.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		// create the layout
		GridLayout gridLayout = new GridLayout();
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.numColumns = 1;
		container.setLayout(gridLayout);

		running = new Button(parent, SWT.CHECK);
		running.setText("Running");
		running.setLayoutData(new GridData());
		running.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Running is not tied to the outcome boxes, so it can be true together with any
				// one of them.
				run = running.getSelection();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});

		// Success, Failure and Aborted exclude each other
		success = new Button(parent, SWT.CHECK);
		success.setText("Success");
		success.setLayoutData(new GridData());
		success.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// In SWT, setSelection on the other boxes does not fire their listeners, so their
				// flags are cleared directly below. Example: tick Failure, then Success, and the
				// result is suc true with fail and abort false. Unticking Success leaves all three
				// false.
				failure.setSelection(false);
				aborted.setSelection(false);
				suc = success.getSelection();
				fail = false;
				abort = false;
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});

		failure = new Button(parent, SWT.CHECK);
		failure.setText("Failure");
		failure.setLayoutData(new GridData());
		failure.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// This handler works the same way for Failure: it clears Success and Aborted on
				// screen and in the flags.
				success.setSelection(false);
				aborted.setSelection(false);
				fail = failure.getSelection();
				abort = false;
				suc = false;
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});

		aborted = new Button(parent, SWT.CHECK);
		aborted.setText("Aborted");
		aborted.setLayoutData(new GridData());
		aborted.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// This handler works the same way for Aborted: ticking it after Success leaves
				// only abort true.
				success.setSelection(false);
				failure.setSelection(false);
				abort = aborted.getSelection();
				fail = false;
				suc = false;
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});

		return container;
	}

	/**
	 * These getters return the stored flags rather than widget state, so they stay valid after the
	 * widgets are disposed.
	 */
	public boolean isRunning() {
		return run;
	}

	public boolean isSuccess() {
		return suc;
	}

	public boolean isFailure() {
		return fail;
	}

	public boolean isAborted() {
		return abort;
	}
}
