/*
 * Plugs the task refresh action into the shared editor action bar, giving the base contributor a
 * new action instance on each request along with that action's ID.
 */
package com.zendenia.bobjxi40.ui.editor.actions;

import com.zendenia.ui.gef.actions.AbstractObjectEditorActionBarContributor;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;

public class TaskbobjXi40ActionBarContributor extends AbstractObjectEditorActionBarContributor{

	protected AbstractObjectEditorRefreshAction getObjectEditorRefreshAction() {
		return new TaskBobjXi40EditorRefreshAction();
	}

	protected String getRefreshActionId() {
		return TaskBobjXi40EditorRefreshAction.ID;
	}

}
