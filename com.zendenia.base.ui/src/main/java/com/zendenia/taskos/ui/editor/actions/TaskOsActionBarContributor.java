/*
 * Plugs the OS task refresh action into the editor action bar, pairing each new action instance
 * with the ID constant that the action also returns.
 */
package com.zendenia.taskos.ui.editor.actions;

import com.zendenia.ui.gef.actions.AbstractObjectEditorActionBarContributor;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;

public class TaskOsActionBarContributor extends AbstractObjectEditorActionBarContributor {

	@Override
	protected AbstractObjectEditorRefreshAction getObjectEditorRefreshAction() {
		return new TaskOsEditorRefreshAction();
	}

	@Override
	protected String getRefreshActionId() {
		return TaskOsEditorRefreshAction.ID;
	}
}
