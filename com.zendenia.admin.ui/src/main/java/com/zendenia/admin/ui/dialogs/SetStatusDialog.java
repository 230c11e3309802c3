/*
 * Shows one radio button per status from the list given to the constructor, and records which one
 * the user picks. Each button stores its status under a fixed data key, and its listener copies
 * that status into selectedStatus. The caller reads it with getSelectedStatus after the dialog
 * closes.
 */
package com.zendenia.admin.ui.dialogs;

import com.zendenia.core.enumeration.EnmInstanceStatus;

import java.util.ArrayList;
import java.util.List;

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

public class SetStatusDialog extends Dialog {

	/**
	 * This is the key under which each radio button keeps its status object via setData and
	 * getData.
	 */
	private static final String THE_STATUS = "THE_STATUS";
	/**
	 * This list is filled in the constructor, so later changes to the caller's list do not change
	 * which buttons are built.
	 */
	private List<EnmInstanceStatus> statuses = new ArrayList<EnmInstanceStatus>();
	private List<Button> statusButtons = new ArrayList<Button>();
	/**
	 * This field stays null until a radio is chosen, so OK with no choice yields null.
	 */
	private EnmInstanceStatus selectedStatus;
	
	final Color bgColor = Display.getCurrent().getSystemColor(19);

	public SetStatusDialog(Shell parent, List<EnmInstanceStatus> nextStatuses) {
		super(parent);
		// nextStatuses must not be null, or addAll throws a NullPointerException. An empty list
		// gives a dialog with no buttons.
		statuses.addAll(nextStatuses);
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
		
		// one radio button per selectable status
		for(EnmInstanceStatus status : statuses){
			// SWT radio buttons that share a parent exclude each other, so at most one stays
			// selected.
			final Button button = new Button(parent, SWT.RADIO);
			button.setText(status.getName());
			button.setData(THE_STATUS, status);
			button.setLayoutData(new GridData());
			button.addSelectionListener(new SelectionListener() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					// SWT fires widgetSelected on the button being deselected as well as on the
					// newly chosen one. This check ignores the deselect event, so selectedStatus
					// ends on the new choice.
					if(button.getSelection()){
						selectedStatus = (EnmInstanceStatus)button.getData(THE_STATUS);
					}
				}

				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
					widgetSelected(e);
				}
			});
			statusButtons.add(button);
		}	
		return container;
	}
	
	public EnmInstanceStatus getSelectedStatus(){
		return selectedStatus;
	}
}
