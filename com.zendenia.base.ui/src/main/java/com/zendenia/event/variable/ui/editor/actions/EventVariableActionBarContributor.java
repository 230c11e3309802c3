/*
 * Plugs the variable event refresh action into the shared editor action bar: the base contributor
 * gets a new refresh action instance and its id from these two overrides.
 */
package com.zendenia.event.variable.ui.editor.actions;

import com.zendenia.ui.gef.actions.AbstractObjectEditorActionBarContributor;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;

public class EventVariableActionBarContributor extends AbstractObjectEditorActionBarContributor {

	@Override
	protected AbstractObjectEditorRefreshAction getObjectEditorRefreshAction() {
		return new EventVariableEditorRefreshAction();
	}

	@Override
	protected String getRefreshActionId() {
		return EventVariableEditorRefreshAction.ID;
	}
	
}
