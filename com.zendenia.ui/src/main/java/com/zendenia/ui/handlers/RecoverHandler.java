/*
 * Recovers the tasks of a top-level group selected in a tree view or on the diagram canvas.
 * execute reads "activeMenuSelection" and takes the group from a GroupNode or from an edit part
 * whose model is an ObjGroup. It then calls AgentUtil.recoverTasks and reports the outcome, and
 * only the canvas path also requests a diagram refresh. setEnabled turns the command on only when
 * such a group has no parent group.
 */
package com.zendenia.ui.handlers;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.model.GroupNode;
import com.zendenia.ui.util.Util;
import com.zendenia.util.AgentUtil;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;

public class RecoverHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Object activeMenuSelection = ((IEvaluationContext) event.getApplicationContext()).getVariable("activeMenuSelection");	// ViewPart
		
		if (activeMenuSelection instanceof TreeSelection) {
			TreeSelection ts = (TreeSelection) activeMenuSelection;
			Object selection = ts.getFirstElement();
			if (selection instanceof GroupNode) {
				ObjGroup group = ((GroupNode)selection).getNodeObject();
				try {
					AgentUtil.recoverTasks(group);
					Util.showMessage("The Group was recovered: " + group);
				} catch (AgileException e) {
					Util.showErrorWithException("Error: ","Error recovering Top Group in UI: " + group, e, true);
				}
			}
		}

		// A TreeSelection also passes this check, so both blocks are evaluated for it; this one
		// acts only when the first element is an EditPart with an ObjGroup model.
		if (activeMenuSelection instanceof IStructuredSelection) {// Canvas
			IStructuredSelection iss = (IStructuredSelection) activeMenuSelection;
			if (iss.getFirstElement() instanceof EditPart) {
				EditPart ep = (EditPart) iss.getFirstElement();
				if (ep.getModel() instanceof ObjGroup) {
					ObjGroup selectedGroup = (ObjGroup) ep.getModel();
					
					try {
						AgentUtil.recoverTasks(selectedGroup);
						Util.showMessage("The Group was recovered: " + selectedGroup);
						// The refresh comes after the message and is skipped when recovery throws.
						UiPlugin.getDefault().fireStructureChange("REFRESH_DIAGRAM", null);
					} catch (AgileException e) {
						Util.showErrorWithException("Error: ","Error recovering Top Group in UI: " + selectedGroup, e, true);
					}
				}
			}
		}
		return null;
	}


	@Override
	public void setEnabled(Object evaluationContext) {
		// True for any non-null context, so a null context falls through to disabling the command.
		if (evaluationContext instanceof Object) {
			Object activeMenuSelection = ((IEvaluationContext) evaluationContext).getVariable("activeMenuSelection");	// ViewPart
			
			if (activeMenuSelection instanceof TreeSelection) {
				TreeSelection ts = (TreeSelection) activeMenuSelection;
				Object selection = ts.getFirstElement();
				if (selection instanceof GroupNode) {
					ObjGroup selectedGroup = ((GroupNode)selection).getNodeObject();
					// Only groups without a parent group enable the command; a nested group leaves
					// it disabled.
					if (selectedGroup.getGroup() == null) {
						this.setBaseEnabled(true);
						return;
					}
				}
			}

			if (activeMenuSelection instanceof IStructuredSelection) {// Canvas
				IStructuredSelection iss = (IStructuredSelection) activeMenuSelection;
				if (iss.getFirstElement() instanceof EditPart) {
					EditPart ep = (EditPart) iss.getFirstElement();
					if (ep.getModel() instanceof ObjGroup) {
						ObjGroup selectedGroup = (ObjGroup) ep.getModel();
						if (selectedGroup.getGroup() == null) {
							this.setBaseEnabled(true);
							return;
						}
					}
				}
			}
		}
		// Reached whenever no branch returned early, including empty selections and selections of
		// other types.
		this.setBaseEnabled(false);
	}

}
