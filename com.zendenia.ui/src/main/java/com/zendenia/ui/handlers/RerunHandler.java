/*
 * Reruns an execution unit or an event selected on the canvas or in a tree. It reads "selection"
 * and fills unit or objEvent from the first element. A unit is then given RERUN status through the
 * business logic, and an event is passed to the business logic's rerunEvent. Each failure is shown
 * in its own error dialog.
 */
package com.zendenia.ui.handlers;

import com.zendenia.core.App;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.ui.gef.parts.GroupEditPart;
import com.zendenia.ui.gef.parts.ObjEventEditPart;
import com.zendenia.ui.gef.parts.ObjExecutionUnitEditPart;
import com.zendenia.ui.model.AbstractTaskNode;
import com.zendenia.ui.model.EventNode;
import com.zendenia.ui.model.GroupNode;
import com.zendenia.ui.util.Util;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.jface.viewers.StructuredSelection;

public class RerunHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		ObjExecutionUnit unit = null;
		ObjEvent objEvent = null;
		
		Object selection = ((IEvaluationContext) event.getApplicationContext()).getVariable("selection");
		if (selection instanceof StructuredSelection) {
			StructuredSelection ss = (StructuredSelection) selection;
			Object selected = ss.getFirstElement();
			// These are independent ifs: later matches overwrite earlier ones for the same
			// variable, and an object matching both a unit type and an event type sets both.
			if (selected instanceof GroupEditPart) {
				unit = ((GroupEditPart) selected).getModel();
			}
			if (selected instanceof ObjExecutionUnitEditPart) {
				unit = ((ObjExecutionUnitEditPart) selected).getModel();
			}
			if (selected instanceof ObjEventEditPart) {
				objEvent = ((ObjEventEditPart) selected).getModel();
			}
			if (selected instanceof GroupNode) {
				unit = ((GroupNode) selected).getNodeObject();
			}
			if (selected instanceof AbstractTaskNode) {
				unit = ((AbstractTaskNode) selected).getNodeObject();
			}
			if (selected instanceof EventNode) {
				objEvent = ((EventNode) selected).getNodeObject();
			}
		}

		if (unit != null) {
			try {
				// Rerunning a unit here only sets its status to RERUN, and nothing is shown on
				// success.
				App.getBusinessLogic().setStatus(unit, EnmInstanceStatus.RERUN);
			} catch (AgileException e) {
				Util.showErrorWithException("Error: ","Error while rerunning an Execution Unit", e, true);
			}
		}
		// Separate from the unit branch, so a failure there does not stop this one.
		if (objEvent != null) {
			try {
				App.getBusinessLogic().rerunEvent(objEvent);
			} catch (AgileException e) {
				Util.showErrorWithException("Error: ","Error while rerunning an Event", e, true);
			}
		}

		return null;
	}

}
