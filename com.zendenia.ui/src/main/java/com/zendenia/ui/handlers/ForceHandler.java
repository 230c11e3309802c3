/*
 * Forces execution of an execution unit picked in a tree view or on the diagram canvas, either for
 * the unit alone or as a cascade. The unit is resolved from "activeMenuSelection" first and then
 * from "selection". The command parameter picks the mode, and single is the default.
 * Business-logic failures are shown to the user, and an unknown mode raises ExecutionException.
 */
package com.zendenia.ui.handlers;

import com.zendenia.core.App;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.ui.gef.parts.GroupEditPart;
import com.zendenia.ui.gef.parts.ObjExecutionUnitEditPart;
import com.zendenia.ui.model.AbstractTaskNode;
import com.zendenia.ui.model.GroupNode;
import com.zendenia.ui.util.Util;
import com.zendenia.ui.viewinstance.model.ExecutionUnitInstanceTreeItem;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;

public class ForceHandler extends AbstractHandler {
	/**
	 * Accepted values of the "com.zendenia.ui.ForcedType" command parameter; any other non-null
	 * value makes execute throw.
	 */
	public static final String FORCE_SINGLE = "FORCE_SINGLE";
	public static final String FORCE_CASCADE = "FORCE_CASCADE";

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		ObjExecutionUnit unit = null;

		Object activeMenuSelection = ((IEvaluationContext) event.getApplicationContext()).getVariable("activeMenuSelection");	// ViewPart
		if (activeMenuSelection instanceof TreeSelection) {
			TreeSelection ts = (TreeSelection) activeMenuSelection;
			Object selection = ts.getFirstElement();
			if (selection instanceof ExecutionUnitInstanceTreeItem) {
				ExecutionUnitInstanceTreeItem euiti = (ExecutionUnitInstanceTreeItem)selection;
				unit = (ObjExecutionUnit) euiti.getObject().getObjectDefinition();
			}
		}

		// Read after the menu selection, so a match here replaces a unit already found in the
		// tree.
		Object selection2 = ((IEvaluationContext) event.getApplicationContext()).getVariable("selection");	// Canvas
		if (selection2 instanceof StructuredSelection) {
			StructuredSelection ss = (StructuredSelection) selection2;
			Object selection = ss.getFirstElement();
			// These checks are independent ifs, so when several match, the last assignment wins;
			// for example, an object that is both a GroupNode and an AbstractTaskNode yields the
			// task node's object.
			if (selection instanceof GroupEditPart) {
				unit = ((GroupEditPart) selection).getModel();
			}
			if (selection instanceof ObjExecutionUnitEditPart) {
				unit = ((ObjExecutionUnitEditPart) selection).getModel();
			}
			if (selection instanceof GroupNode) {
				unit = ((GroupNode) selection).getNodeObject();
			}
			if (selection instanceof AbstractTaskNode) {
				unit = ((AbstractTaskNode) selection).getNodeObject();
			}
		}

		// With no recognized selection, the command does nothing and returns null, whatever the
		// parameter says.
		if (unit != null) {
			String currentState = event.getParameter(
					"com.zendenia.ui.ForcedType");
			// A missing parameter means FORCE_SINGLE, so callers that pass no parameter get the
			// single-unit behaviour.
			if (currentState == null) {
				currentState = FORCE_SINGLE;
			}
			if (FORCE_SINGLE.equals(currentState)) {
				try {
					App.getBusinessLogic().forceExecutionUnitExecutionSingle(unit);
					Util.showMessage("Forced (single) Execution Unit: " + unit);
				} catch (AgileException e) {
					Util.showErrorWithException("Error: ","Error while forcing execution of an Execution Unit", e, true);
				}
			} else if (FORCE_CASCADE.equals(currentState)) {
				try {
					App.getBusinessLogic().forceExecutionUnitExecutionCascade(unit);
					Util.showMessage("Forced (cascade) Execution Unit: " + unit);
				} catch (AgileException e) {
					Util.showErrorWithException("Error: ","Error while forcing execution of an Execution Unit", e, true);
				}
			} else {
				throw new ExecutionException("No handler for this state: " + currentState);
			}
		}

		return null;
	}

}
