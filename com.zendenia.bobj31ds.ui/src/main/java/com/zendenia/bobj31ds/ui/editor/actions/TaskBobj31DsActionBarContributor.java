/*
 * Plugs the task editor's refresh action into the action bar, and returns that action's ID
 * constant so the instance and its ID match.
 */
package com.zendenia.bobj31ds.ui.editor.actions;

import com.zendenia.ui.gef.actions.AbstractObjectEditorActionBarContributor;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;

public class TaskBobj31DsActionBarContributor extends AbstractObjectEditorActionBarContributor { 

	@Override
	protected AbstractObjectEditorRefreshAction getObjectEditorRefreshAction() {
		
		return new TaskBobj31DsEditorRefreshAction();
	}

	@Override
	protected String getRefreshActionId() {
		return TaskBobj31DsEditorRefreshAction.ID;
	}
}
