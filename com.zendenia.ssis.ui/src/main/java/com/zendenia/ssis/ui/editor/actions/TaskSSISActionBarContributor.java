/*
 * Plugs the SSIS refresh action into the shared object editor action bar: the base contributor
 * asks for a new action instance and for the ID under which to register it.
 */
package com.zendenia.ssis.ui.editor.actions;

import com.zendenia.ui.gef.actions.AbstractObjectEditorActionBarContributor;

public class TaskSSISActionBarContributor extends AbstractObjectEditorActionBarContributor {

	@Override
	protected TaskSSISEditorRefreshAction getObjectEditorRefreshAction() {
		return new TaskSSISEditorRefreshAction();
	}
	@Override
	protected String getRefreshActionId() {
		return TaskSSISEditorRefreshAction.ID;
	}
}
