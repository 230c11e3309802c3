/*
 * Supplies a workbench-window toolbar control that shows a license-expiry label with an icon.
 * Clicking the label opens a warning dialog whose message embeds the text set earlier through
 * setAdditionalText.
 */
package com.zendenia.ui.contributionitems;

import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.menus.WorkbenchWindowControlContribution;

public class AboutToExpireControlContribution extends WorkbenchWindowControlContribution {
	
	/**
	 * Extra message text placed between the fixed opening and the contact instructions in the
	 * dialog. It is read when the label is clicked, so a value set after the control is created
	 * still appears.
	 */
	private String additionalText;

	public AboutToExpireControlContribution() {}

	public AboutToExpireControlContribution(String id) {
		super(id);
	}
	
	public void setAdditionalText(String additionalText) {
		this.additionalText = additionalText;
	}

	@Override
	protected Control createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		FillLayout layout = new FillLayout();
		container.setLayout(layout);
		// The FillLayout on the container makes this single label take the container's whole area.
		CLabel label = new CLabel(container, SWT.LEFT);
		label.setImage(Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/operation/deleted.gif"));
		label.setText("The License is about to expire (click for details)");
		label.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				IWorkbench workbench = PlatformUI.getWorkbench();
				IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
				// The dialog is parented to the shell of whichever workbench window is active at
				// click time, not to the shell that hosts the label.
				MessageBox warningDialog = new MessageBox(window.getShell(),
						SWT.ICON_WARNING);
				warningDialog
				.setMessage("Your license is about to expire. \n\r\n\r"
						+ additionalText + "\n\r" + 
						"Please contact Examplesoft for a new License Key: \n\r" +
						" * by connecting to the support site at http://support.examplesoft.example/forums. " +
						"Here you can inspect the already generated Keys in the 'Subscription Keys' area or open a ticket to request a new Key \n\r" + 
						" * by sending a Key request to keys@examplesoft.example");
				warningDialog.open();
			}
		});
		// Lays out the parent again so the newly added container is sized and placed.
		parent.layout();
		return container;
	}
}
