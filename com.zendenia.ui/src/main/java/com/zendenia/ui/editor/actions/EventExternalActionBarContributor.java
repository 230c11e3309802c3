/*
 * Supplies external-event editors with an EventExternalEditorRefreshAction; each call returns a
 * new instance, and the id given is that action's own ID constant.
 */
package com.zendenia.ui.editor.actions;

import com.zendenia.ui.gef.actions.AbstractObjectEditorActionBarContributor;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;

public class EventExternalActionBarContributor extends AbstractObjectEditorActionBarContributor {
	
	@Override
	protected AbstractObjectEditorRefreshAction  getObjectEditorRefreshAction() {
		return new EventExternalEditorRefreshAction();
	}
	
	@Override
	protected String getRefreshActionId() {
		return EventExternalEditorRefreshAction.ID;
	}


}
