/*
 * Supplies the fm editor's refresh action to the shared action bar contributor: a new
 * TaskEditorRefreshAction, registered under its ID.
 */
package com.zendenia.transferfile.ui.fm.editor.actions;

import com.zendenia.ui.gef.actions.AbstractObjectEditorActionBarContributor;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;

public class TaskActionBarContributor extends
		AbstractObjectEditorActionBarContributor {

	@Override
	protected AbstractObjectEditorRefreshAction getObjectEditorRefreshAction() {
		return new TaskEditorRefreshAction();
	}

	@Override
	protected String getRefreshActionId() {
		return TaskEditorRefreshAction.ID;
	}

}
