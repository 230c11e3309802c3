/*
 * Context menu handler that resumes the group behind a selected group edit part and then requests
 * a diagram refresh. setEnabled asks the business logic whether the group can be resumed and
 * enables the handler to match. execute reads the current selection rather than the menu variable
 * and acts only on a group edit part.
 */
package com.zendenia.admin.ui.commands;

import com.zendenia.core.App;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.gef.parts.GroupEditPart;
import com.zendenia.ui.util.Util;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

public class ResumeCommand extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		if (selection instanceof StructuredSelection) {
			StructuredSelection s = (StructuredSelection) selection;
			Object o = s.getFirstElement();

			if (o instanceof GroupEditPart) {
				GroupEditPart g = (GroupEditPart) o;
				try {
					// The refresh follows only a successful resume; a failure shows an error
					// instead.
					App.getBusinessLogic().resumeGroup(g.getModel());
					UiPlugin.getDefault().fireStructureChange("REFRESH_DIAGRAM", null);
				} catch (AgileException e) {
					Util.showErrorWithException("Error: ", "Could not resume the selected group", e, true);
				}
			}
		}
		return null;
	}

	@Override
	public void setEnabled(Object evaluationContext) {
		boolean enabled = false;
		// An AgileException from canResumeGroup leaves enabled false, and the finally block still
		// applies it, so a failed check disables the command instead of keeping the previous
		// state.
		try {
			if (evaluationContext != null) {
				Object menuSelection = ((IEvaluationContext) evaluationContext).getVariable("activeMenuSelection");
				if (menuSelection instanceof StructuredSelection) {
					StructuredSelection selection = (StructuredSelection) menuSelection;
					Object o = selection.getFirstElement();
					if (o instanceof GroupEditPart) {
						GroupEditPart g = (GroupEditPart) o;
						enabled = App.getBusinessLogic().canResumeGroup(g.getModel());
					}
				}
			}
		} catch (AgileException ignore) {
			// ignore
		} finally {
			setBaseEnabled(enabled);
		}
	}
}
