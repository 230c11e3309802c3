/*
 * Editor action that lets an administrator move a selected execution unit or event on the diagram
 * to another status. selectionChanged stores the first selected edit part and its connection in
 * fields that run reads later, so the action only works after a selection has been seen. run
 * checks admin permission on that connection. Then processUnit or processEvent reads the current
 * status, fetches the valid next statuses, shows a choice dialog and a confirmation, applies the
 * change and requests a diagram refresh.
 */
package com.zendenia.admin.ui.actions;

import com.zendenia.admin.ui.dialogs.SetStatusDialog;
import com.zendenia.core.App;
import com.zendenia.core.aspects.auth.AuthUtil;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.repository.IConnectionMgr;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.editor.widget.custom.dialog.ConfirmationDialog;
import com.zendenia.ui.gef.parts.ObjEventEditPart;
import com.zendenia.ui.gef.parts.ObjExecutionUnitEditPart;
import com.zendenia.ui.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class UpdateStatusAction implements IEditorActionDelegate {

	/**
	 * Connection of the last selected model object, set only in selectionChanged; run does nothing
	 * while it is null.
	 */
	private IConnection connection;
	/**
	 * At most one of unitSelection and eventSelection is non-null after a unit or event selection,
	 * since each branch clears the other; run tries the unit first.
	 */
	private ObjExecutionUnitEditPart unitSelection;
	private ObjEventEditPart eventSelection;

	/**
	 * Left empty because the action depends only on the selection, not on which editor is active.
	 */
	@Override
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
	}

	@Override
	public void run(IAction action) {
		if (!action.isEnabled())
			return;
		if (connection == null)
			return;
		// Permission is checked against the connection of the selected object, so it is evaluated
		// per selection.
		if (!AuthUtil.checkAdminPermission(connection, true)) {
			Util.showErrorMessage("Error: ", "Only the Administrator is allowed to change the status of an object");
			return;
		}

		// Assumes the model of a unit edit part is an ObjTaskDefinition, because of the cast.
		if (unitSelection != null)
			processUnit((ObjTaskDefinition) unitSelection.getModel());
		else if (eventSelection != null)
			processEvent(eventSelection.getModel());
		return;
	}

	/**
	 * A failed status read shows an error and stops, since there is no status to move from. A
	 * failed lookup of next statuses also shows an error but continues with an empty list, which
	 * ends in the "no valid status" message.
	 */
	private void processEvent(ObjEvent event) {
		EnmInstanceStatus status;
		try {
			status = App.getBusinessLogicInternal().getStatus(event);
		} catch (AgileException e1) {
			status = null;
			Util.showErrorWithException("Error", "Error getting status for " + event.getName(), e1, true);
		}
		if (status == null)
			return;

		List<EnmInstanceStatus> nextStatuses = new ArrayList<EnmInstanceStatus>();
		try {
			nextStatuses.addAll(App.getBusinessLogic().getValidStatuses(event, status));
		} catch (AgileException e1) {
			Util.showErrorWithException("Error", "Error setting status for " + event.getName(), e1, true);
		}

		final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		Shell shell = window.getShell();

		// For example, if the current status has two valid successors, the dialog offers both;
		// with none, only the error message appears.
		if (nextStatuses.size() > 0) { // dialog box gives the choice to select a status in a combo to the user
			SetStatusDialog dialog = new SetStatusDialog(shell, nextStatuses);
			if (dialog.open() != Window.OK)
				return;

			// update selected node status (through server side API)
			if (dialog.getSelectedStatus() != null) {
				// The confirmation quotes the old and new status; only OK_ID applies the change,
				// and any other button leaves the status untouched.
				try {
					ConfirmationDialog proceedDialog = new ConfirmationDialog(shell, "Confirmation", String
							.format("Do you really want to change %s status from %s to %s?", event.getName(), status.toString(), dialog
									.getSelectedStatus().toString()));
					int dialogResult = proceedDialog.open();

					if (dialogResult == IDialogConstants.OK_ID) {
						// Events are updated through the internal business logic's setStatus.
						// After it succeeds, REFRESH_DIAGRAM redraws the diagram.
						App.getBusinessLogicInternal().setStatus(event, dialog.getSelectedStatus());
						UiPlugin.getDefault().fireStructureChange("REFRESH_DIAGRAM", null);
					}
				} catch (AgileException e) {
					Util.showErrorWithException("Error", "Error updating status for " + event.getName(), e, true);
				}
			}

		} else
			Util.showErrorMessage("Error", "No available valid status to make transition to");
	}

	/**
	 * Same flow as processEvent for task definitions; only the call that applies the new status
	 * differs.
	 */
	private void processUnit(ObjTaskDefinition task) {
		EnmInstanceStatus status;
		try {
			status = App.getBusinessLogicInternal().getStatus(task);
		} catch (AgileException e1) {
			status = null;
			Util.showErrorWithException("Error", "Error getting status for " + task.getName(), e1, true);
		}
		if (status == null)
			return;

		List<EnmInstanceStatus> nextStatuses = new ArrayList<EnmInstanceStatus>();
		try {
			nextStatuses.addAll(App.getBusinessLogic().getValidStatuses(task, status));
		} catch (AgileException e1) {
			Util.showErrorWithException("Error", "Error setting status for " + task.getName(), e1, true);
		}

		final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		Shell shell = window.getShell();

		if (nextStatuses.size() > 0) { // dialog box gives the choice to select a status in a combo to the user
			SetStatusDialog dialog = new SetStatusDialog(shell, nextStatuses);
			if (dialog.open() != Window.OK)
				return;

			// update selected node status (through server side API)
			if (dialog.getSelectedStatus() != null) {
				try {
					ConfirmationDialog proceedDialog = new ConfirmationDialog(shell, "Confirmation", String
							.format("Do you really want to change %s status from %s to %s?", task.getName(), status.toString(), dialog
									.getSelectedStatus().toString()));
					int dialogResult = proceedDialog.open();

					if (dialogResult == IDialogConstants.OK_ID) {
						App.getBusinessLogic().updateUnitStatus(task, dialog.getSelectedStatus(), 0);
						UiPlugin.getDefault().fireStructureChange("REFRESH_DIAGRAM", null);
					}
				} catch (AgileException e) {
					Util.showErrorWithException("Error", "Error updating status for " + task.getName(), e, true);
				}
			}

		} else
			Util.showErrorMessage("Error", "No available valid status to make transition to.");
	}

	/**
	 * Called by the workbench on selection changes, and only the first element counts. A unit or
	 * event edit part enables the action and stores the part with its connection. Anything else
	 * disables the action and leaves the previous fields as they were; run never reads them then,
	 * because it returns on a disabled action.
	 */
	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		if (!(selection instanceof IStructuredSelection)) {
			action.setEnabled(false);
			return;
		}

		IStructuredSelection ss = (IStructuredSelection) selection;
		if (ss.getFirstElement() instanceof ObjExecutionUnitEditPart) {
			unitSelection = (ObjExecutionUnitEditPart) ss.getFirstElement();
			if (unitSelection != null)
				connection = App.getConnectionMgr().getConnection(unitSelection.getModel());
			eventSelection = null;
			action.setEnabled(true);
		} else if (ss.getFirstElement() instanceof ObjEventEditPart) {
			eventSelection = (ObjEventEditPart) ss.getFirstElement();
			if (eventSelection != null)
				connection = App.getConnectionMgr().getConnection(eventSelection.getModel());
			unitSelection = null;
			action.setEnabled(true);
		} else {
			action.setEnabled(false);
			return;
		}
	}

	private IConnectionMgr connectionMgr = App.getConnectionMgr();

}
