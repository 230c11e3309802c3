/*
 * Gives the logic-event editor's action bar an EventLogicEditorRefreshAction, created anew per
 * call, along with that action's matching ID constant.
 */
package com.zendenia.ui.editor.actions;

import com.zendenia.ui.gef.actions.AbstractObjectEditorActionBarContributor;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;

public class EventLogicActionBarContributor extends
		AbstractObjectEditorActionBarContributor {

	@Override
	protected AbstractObjectEditorRefreshAction getObjectEditorRefreshAction() {
		return new EventLogicEditorRefreshAction();
	}

	@Override
	protected String getRefreshActionId() {
		return EventLogicEditorRefreshAction.ID;
	}
	

}
