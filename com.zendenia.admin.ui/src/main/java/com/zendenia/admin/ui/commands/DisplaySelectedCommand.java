/*
 * Menu handler that opens a diagram for the groups behind the first element of the active menu
 * selection. getSelectionforDisplay turns that element into a list of groups. The element may be a
 * group edit part, a group tree node, or an execution unit instance tree item whose definition is
 * visited for groups. setEnabled enables the handler only when that list is non-empty. execute
 * resolves the connection from the first group and runs OpenDiagramCommand on the whole list.
 */
package com.zendenia.admin.ui.commands;

import com.zendenia.core.App;
import com.zendenia.core.Visitor;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.command.OpenDiagramCommand;
import com.zendenia.ui.gef.parts.GroupEditPart;
import com.zendenia.ui.model.GroupNode;
import com.zendenia.ui.util.Util;
import com.zendenia.ui.viewinstance.model.ExecutionUnitInstanceTreeItem;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.jface.viewers.StructuredSelection;

public class DisplaySelectedCommand extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Object selected = ((IEvaluationContext) event.getApplicationContext()).getVariable(
				"activeMenuSelection");

		List<ObjGroup> selection = getSelectionforDisplay(selected);

		// Relies on setEnabled having found at least one group; with an empty list, next() would
		// throw NoSuchElementException.
		IConnection connection = App.getConnectionMgr().getConnection((AgileEntity) selection.iterator().next());

		OpenDiagramCommand command = new OpenDiagramCommand(connection, true, selection, true);
		command.execute();

		return null;
	}

	@Override
	public void setEnabled(Object evaluationContext) {
		boolean enabled = false;

		if (evaluationContext != null) {
			Object menuSelection = ((IEvaluationContext) evaluationContext).getVariable("activeMenuSelection");

			List<ObjGroup> selected = getSelectionforDisplay(menuSelection);
			if (selected != null && selected.size() > 0)
				enabled = true;
		}
		setBaseEnabled(enabled);
	}

	/**
	 * Each call builds a fresh list, so setEnabled and execute compute it independently. A tree
	 * item can contribute several groups, one per visitGroup callback, while the edit part and
	 * tree node cases add a single entry.
	 */
	private List<ObjGroup> getSelectionforDisplay(Object menuSelection) {

		final List<ObjGroup> selected = new ArrayList<ObjGroup>();

		if (menuSelection instanceof StructuredSelection) { // only the first selected element is taken into account
			StructuredSelection currentSelection = (StructuredSelection) menuSelection;

			Object object = currentSelection.getFirstElement();
			if (object instanceof GroupEditPart) {
				GroupEditPart g = (GroupEditPart) object;
				if (g.getModel() instanceof ObjGroup)
					selected.add(g.getModel());
			}

			if (object instanceof GroupNode) {
				GroupNode g = (GroupNode) object;
				ObjGroup nodeObject = g.getNodeObject();
				selected.add(nodeObject);
			}

			if (object instanceof ExecutionUnitInstanceTreeItem) {
				ExecutionUnitInstanceTreeItem item = (ExecutionUnitInstanceTreeItem) object;
				ObjInstantiable objectDefinition = item.getObject().getObjectDefinition();
				try {
					objectDefinition.accept(new Visitor() { // only groups are collected

						@Override
						public void visitGroup(ObjGroup group) throws AgileException {
							selected.add(group);
						}
					});
				} catch (AgileException e) {
					// A visit failure shows an error but keeps any groups collected before it.
					Util.showErrorWithException("Error: ", "Error in showing the Diagram", e, true);
				}

			}
		}
		return selected;
	}
}
