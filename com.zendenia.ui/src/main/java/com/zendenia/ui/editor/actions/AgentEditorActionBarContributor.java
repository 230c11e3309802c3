/*
 * Connects the agent editor's action bar to an AgentEditorRefreshAction; each call creates a new
 * action, and the returned id matches that action's getId.
 */
package com.zendenia.ui.editor.actions;

import com.zendenia.ui.gef.actions.AbstractObjectEditorActionBarContributor;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;

public class AgentEditorActionBarContributor extends AbstractObjectEditorActionBarContributor {
	
	@Override
	protected AbstractObjectEditorRefreshAction  getObjectEditorRefreshAction() {
		return new AgentEditorRefreshAction();
	}
	
	@Override
	protected String getRefreshActionId() {
		return AgentEditorRefreshAction.ID;
	}

}
