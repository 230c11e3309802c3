/*
 * Switches the active workbench window to the monitoring perspective. The class can be contributed
 * as a view, object or window action, and most of the delegate callbacks are empty; run ignores
 * the selection and only calls showPerspective with a fixed perspective id. A WorkbenchException
 * from the switch is shown to the user in an error dialog.
 */
package com.zendenia.ui.actions;

import com.zendenia.ui.util.Util;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

public class MonitoringPerspectiveAction implements IViewActionDelegate, IObjectActionDelegate,
		IWorkbenchWindowActionDelegate {

	/**
	 * Filled only by init for a view contribution; run does not read it.
	 */
	Shell shell;

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
	 */
	public void init(IViewPart view) {
		shell = view.getSite().getShell();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IObjectActionDelegate#setActivePart(org.eclipse.jface.action.IAction,
	 * org.eclipse.ui.IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public final void run(IAction action) {
		try {
			IWorkbench workbench = PlatformUI.getWorkbench();
			// showPerspective opens the perspective in the given window, and failures come back as
			// a WorkbenchException.
			workbench.showPerspective("com.zendenia.ui.perspectives.MonitoringPerspective", workbench
					.getActiveWorkbenchWindow());
		} catch (WorkbenchException e) {
			Util.showErrorWithException("Error: ", "Error switching to new perspective.", e, true);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
	 * org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {
	}
}
