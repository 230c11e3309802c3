/*
 * Switches the active workbench window to the design perspective, which it identifies by a fixed
 * id. The class implements the view, object and window delegate interfaces, so one class can be
 * contributed in each of those places. Only the view init stores anything: the shell of the view's
 * site.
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

public class DesignPerspectiveAction implements IViewActionDelegate, IObjectActionDelegate, IWorkbenchWindowActionDelegate {
	
	Shell shell;
	
	public void init(IViewPart view) {
		shell=view.getSite().getShell();
	}

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}
	
	public final void run(IAction action) {
		try { 
			IWorkbench workbench = PlatformUI.getWorkbench();
			// A WorkbenchException from the switch is reported through Util rather than
			// propagated.
			workbench.showPerspective("com.zendenia.ui.perspectives.DesignPerspective", workbench.getActiveWorkbenchWindow());
		 } catch (WorkbenchException e) {
				Util.showErrorWithException("Error: ", "Error switching to new perspective.", e, true);
			}
	}
	
	public void selectionChanged(IAction action, ISelection selection) {
	}

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
	}

}
