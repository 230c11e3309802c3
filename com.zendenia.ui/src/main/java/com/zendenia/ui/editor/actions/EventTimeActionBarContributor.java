/*
 * Gives the time-event editor's action bar an EventTimeEditorRefreshAction, created per call, and
 * reports that action's ID constant as the refresh action id.
 */
package com.zendenia.ui.editor.actions;

import com.zendenia.ui.gef.actions.AbstractObjectEditorActionBarContributor;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;

public class EventTimeActionBarContributor extends
		AbstractObjectEditorActionBarContributor {

	@Override
	protected AbstractObjectEditorRefreshAction getObjectEditorRefreshAction() {
		return new EventTimeEditorRefreshAction();
	}

	@Override
	protected String getRefreshActionId() {
		return EventTimeEditorRefreshAction.ID;
	}
	

}
