/*
 * Gives the UD-event editor's action bar a newly created EventUDEditorRefreshAction and reports
 * the ID constant that the action also returns from getId.
 */
package com.zendenia.ui.editor.actions;

import com.zendenia.ui.gef.actions.AbstractObjectEditorActionBarContributor;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;

public class EventUDActionBarContributor extends
		AbstractObjectEditorActionBarContributor {

	@Override
	protected AbstractObjectEditorRefreshAction getObjectEditorRefreshAction() {
		return new EventUDEditorRefreshAction();
	}

	@Override
	protected String getRefreshActionId() {
		return EventUDEditorRefreshAction.ID;
	}

	

}
