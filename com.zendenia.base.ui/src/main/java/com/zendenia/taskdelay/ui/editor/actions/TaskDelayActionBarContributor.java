/*
 * Plugs the delay-task refresh action into the generic editor action bar, returning a new action
 * and that action's own ID constant so the two stay paired.
 */
package com.zendenia.taskdelay.ui.editor.actions;

import com.zendenia.ui.gef.actions.AbstractObjectEditorActionBarContributor;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;

public class TaskDelayActionBarContributor extends
		AbstractObjectEditorActionBarContributor {

	@Override
	protected AbstractObjectEditorRefreshAction getObjectEditorRefreshAction() {

		return new TaskDelayEditorRefreshAction();

	}

	@Override
	protected String getRefreshActionId() {

		return TaskDelayEditorRefreshAction.ID;

	}

}
