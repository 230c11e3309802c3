/*
 * Builds the right-click menu of a GEF diagram viewer from actions looked up by id in the
 * ActionRegistry given at construction. GEF calls buildContextMenu each time the menu is about to
 * show. It places undo and redo, a Refresh submenu with the automatic-refresh choices, an
 * Alignment submenu, save and delete into the standard GEF groups. It adds an Edit entry and an
 * Action submenu only when exactly one edit part is selected.
 */
package com.zendenia.ui.gef;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.event.bo.ObjEventExecutionUnit;
import com.zendenia.ui.gef.actions.AutomaticRefreshAction;

import java.util.List;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.actions.ActionFactory;

public class ShowDiagramContextMenuProvider extends ContextMenuProvider {

	private ActionRegistry actionRegistry;

	public ShowDiagramContextMenuProvider(EditPartViewer viewer, ActionRegistry actionRegistry) {
		super(viewer);
		setActionRegistry(actionRegistry);
	}

	public void buildContextMenu(IMenuManager menu) {
		// Add standard action groups to the menu
		GEFActionConstants.addStandardActionGroups(menu);

		// Add actions to the menu
		IAction action = getActionRegistry().getAction(ActionFactory.UNDO.getId());
		menu.appendToGroup(GEFActionConstants.GROUP_UNDO, action);

		action = getActionRegistry().getAction(ActionFactory.REDO.getId());
		menu.appendToGroup(GEFActionConstants.GROUP_UNDO, action);

		// Named separators act as group markers after the standard groups; nothing is appended to
		// them in this method.
		menu.add(new Separator("Monitor"));

		menu.add(new Separator("Admin"));

		// All five refresh choices are added whatever their enabled state, unlike the alignment
		// actions below.
		MenuManager submenuRefresh = new MenuManager("Refresh");
		action = getActionRegistry().getAction(AutomaticRefreshAction.REFRESH_ONCE);
		submenuRefresh.add(action);
		action = getActionRegistry().getAction(AutomaticRefreshAction.REFRESH5S);
		submenuRefresh.add(action);
		action = getActionRegistry().getAction(AutomaticRefreshAction.REFRESH15S);
		submenuRefresh.add(action);
		action = getActionRegistry().getAction(AutomaticRefreshAction.REFRESH30S);
		submenuRefresh.add(action);
		action = getActionRegistry().getAction(AutomaticRefreshAction.REFRESH60S);
		submenuRefresh.add(action);
		menu.appendToGroup(GEFActionConstants.GROUP_EDIT, submenuRefresh);

		MenuManager submenu = new MenuManager("Alignment");
		action = getActionRegistry().getAction(GEFActionConstants.ALIGN_LEFT);
		// Alignment actions that report disabled for the current selection are left out of the
		// submenu.
		if (action.isEnabled()) submenu.add(action);

		action = getActionRegistry().getAction(GEFActionConstants.ALIGN_CENTER);
		if (action.isEnabled()) submenu.add(action);

		action = getActionRegistry().getAction(GEFActionConstants.ALIGN_RIGHT);
		if (action.isEnabled()) submenu.add(action);

		submenu.add(new Separator());

		action = getActionRegistry().getAction(GEFActionConstants.ALIGN_TOP);
		if (action.isEnabled()) submenu.add(action);

		action = getActionRegistry().getAction(GEFActionConstants.ALIGN_MIDDLE);
		if (action.isEnabled()) submenu.add(action);

		action = getActionRegistry().getAction(GEFActionConstants.ALIGN_BOTTOM);
		if (action.isEnabled()) submenu.add(action);
		if (!submenu.isEmpty()) menu.appendToGroup(GEFActionConstants.GROUP_REST, submenu);

		// Add Save action
		action = getActionRegistry().getAction(ActionFactory.SAVE.getId());
		menu.appendToGroup(GEFActionConstants.GROUP_SAVE, action);

		// Add Delete action
		action = getActionRegistry().getAction(ActionFactory.DELETE.getId());
		// Delete appears only while the registry's delete action reports itself enabled.
		if (action.isEnabled()) menu.appendToGroup(GEFActionConstants.GROUP_EDIT, action);

		List<EditPart> editPartList = (List<EditPart>) getViewer().getSelectedEditParts();
		// With zero or several selected parts, neither Edit nor the Action submenu is offered.
		if (editPartList.size() == 1) {
			EditPart part = editPartList.get(0);
			// no Edit action for events
			if (!(part.getModel() instanceof ObjEventExecutionUnit)) {
				action = getActionRegistry().getAction("EDIT");
				menu.appendToGroup(GEFActionConstants.GROUP_EDIT, action);
			}

			MenuManager submenuAction = new MenuManager("Action");
			if (part.getModel() instanceof ObjAgent) {
				action = getActionRegistry().getAction("STOP");
				// The registry may hold no STOP action, hence the null check; the Action submenu
				// is attached only if something was added.
				if (action != null) submenuAction.add(action);
			}
			if (!submenuAction.isEmpty()) menu.appendToGroup(GEFActionConstants.GROUP_EDIT, submenuAction);
		}
	}

	private ActionRegistry getActionRegistry() {
		return actionRegistry;
	}

	private void setActionRegistry(ActionRegistry actionRegistry) {
		this.actionRegistry = actionRegistry;
	}

}
