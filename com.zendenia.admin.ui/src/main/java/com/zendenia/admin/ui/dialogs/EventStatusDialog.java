/*
 * Shows a modal dialog where the user ticks an Initialize box and at most one of True or False,
 * then reads the choices through the three getters. Each checkbox listener copies its widget state
 * into a boolean field, so the answers stay readable after the dialog closes and its widgets are
 * disposed. The True and False listeners clear each other's box and flag to keep the pair
 * exclusive.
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

/**
 * This class yields a dialog to choose the event status flags: Initialize and
 * either True or False.
 */
public class EventStatusDialog extends Dialog {

	// attributes/fields
	private Button initialize;
	private Button trueB;
	private Button falseB;
	// Flags
	private boolean init;
	private boolean tru;
	/**
	 * All three flags start false, so each getter reports false for any box the user never
	 * clicked.
	 */
	private boolean fal = false; // default is false

	final Color bgColor = Display.getCurrent().getSystemColor(19);

	public EventStatusDialog(Shell parent) {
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

		initialize = new Button(parent, SWT.CHECK);
		initialize.setText("Initialize");
		initialize.setLayoutData(new GridData());
		initialize.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Mirrors the checkbox on every toggle, so init always equals the box's last
				// state.
				init = initialize.getSelection();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// Default selection runs the same handler, so both event kinds update the flags
				// identically.
				widgetSelected(e);
			}
		});

		// True and False exclude each other
		trueB = new Button(parent, SWT.CHECK);
		trueB.setText("True");
		trueB.setLayoutData(new GridData());
		trueB.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// In SWT, setSelection does not fire the other button's listener, so fal has to be
				// cleared here by hand. Example: tick False, then True, and the result is tru true
				// and fal false. Unticking True leaves both flags false.
				falseB.setSelection(false);
				tru = trueB.getSelection();
				fal = false;
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});

		falseB = new Button(parent, SWT.CHECK);
		falseB.setText("False");
		falseB.setLayoutData(new GridData());
		falseB.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// This is the mirror of the True handler. Ticking True and then False leaves fal
				// true and tru false.
				trueB.setSelection(false);
				fal = falseB.getSelection();
				tru = false;
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});

		return container;
	}

	/**
	 * These getters read the fields rather than the widgets, so they can be called after the
	 * dialog is closed.
	 */
	public boolean isInitialized() {
		return init;
	}

	public boolean isTrue() {
		return tru;
	}

	public boolean isFalse() {
		return fal;
	}
}
