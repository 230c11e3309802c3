/*
 * Plugs the event file refresh action into the generic editor action bar by supplying a new
 * EventFileEditorRefreshAction and the ID it is registered under.
 */
package com.zendenia.event.file.ui.editor.actions;

import com.zendenia.ui.gef.actions.AbstractObjectEditorActionBarContributor;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;

/**
 * Action bar contributor del editor de Events File. 
 * 
 */
public class EventFileActionBarContributor extends AbstractObjectEditorActionBarContributor{


	@Override
	protected AbstractObjectEditorRefreshAction getObjectEditorRefreshAction() {
		// A fresh action instance is created on each call.
		return new EventFileEditorRefreshAction();
	}

	@Override
	protected String getRefreshActionId() {
		return EventFileEditorRefreshAction.ID;
	}

}
