/*
 * Asks the diagram to show the object behind a tree item picked in a view, by firing a structure
 * change named SHOW_OBJECT_IN_DIAGRAM with that object. Instance items contribute their instance's
 * object definition, and other tree nodes contribute their own node object.
 */
package com.zendenia.ui.handlers;

import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.interfaces.model.IInstanceTreeItem;
import com.zendenia.ui.model.AbstractTreeNode;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.jface.viewers.TreeSelection;

public class ShowInDiagramHandler extends AbstractHandler {
	public static final String SHOW_OBJECT_IN_DIAGRAM = "Show object in diagram";
	public static final String FOCUS_OBJECT_IN_DIAGRAM = "Focus object in diagram";

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Object activeMenuSelection = ((IEvaluationContext) event.getApplicationContext()).getVariable("activeMenuSelection");	// ViewPart
		if (activeMenuSelection instanceof TreeSelection) {
			TreeSelection ts = (TreeSelection) activeMenuSelection;
			Object selection = ts.getFirstElement();
			// Tested before AbstractTreeNode, so an item of both kinds is shown by its definition
			// rather than its node object.
			if (selection instanceof IInstanceTreeItem) {
				ObjInstantiable instantiable = ((IInstanceTreeItem) selection).getInstance().getObjectDefinition();
				UiPlugin.getDefault().fireStructureChange(SHOW_OBJECT_IN_DIAGRAM, instantiable);
			} else if (selection instanceof AbstractTreeNode) {
				Object object = ((AbstractTreeNode) selection).getNodeObject();
				UiPlugin.getDefault().fireStructureChange(SHOW_OBJECT_IN_DIAGRAM, object);
			}
		}
		// Any other tree element, or a selection that is not a TreeSelection, fires nothing.
		return null;
	}

}
