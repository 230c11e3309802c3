/*
 * Workbench action that opens BIMigrationWizard in a WizardDialog, seeding it with the last
 * selection the workbench reported. After the dialog returns, it fires a REPOSITORY_CHANGED
 * structure change so listeners can refresh.
 */
package com.zendenia.admin.ui.wizard.migration.bi;

import com.zendenia.ui.UiPlugin;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class DIDSMigrationAction implements IViewActionDelegate, IObjectActionDelegate {


	/**
	 * Last selection passed to selectionChanged; it is null until one arrives.
	 */
	ISelection selection;
	public static final String REPOSITORY_WIZARD_TITLE = "SAP Business Objects DI DS Migration";

	public DIDSMigrationAction() {
		super();
	}

	public void run(IAction action) {

		BIMigrationWizard wizard = new BIMigrationWizard();
		wizard.setWindowTitle(REPOSITORY_WIZARD_TITLE);
		// A null selection is passed through to init as well, while any non-structured selection
		// skips init.
		if (selection instanceof IStructuredSelection || selection == null) {
			wizard.init(PlatformUI.getWorkbench(), (IStructuredSelection) selection);
		} 

		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		dialog.create();
		dialog.open();
		// Runs once open returns, whether the user finished or cancelled.
		UiPlugin.getDefault().fireStructureChange("REPOSITORY_CHANGED", null);
	}

	public void selectionChanged(IAction action, ISelection newSelection) {
		this.selection = newSelection;
	}

	@Override
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {

	}

	public void init(IViewPart view) {
		
	}

}
