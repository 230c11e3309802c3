/*
 * Action bar contributor for the task-UD editor that supplies its refresh action. The id comes
 * from the action's own constant, so the two stay matched.
 */
package com.zendenia.taskud.ui.editor.actions;

import com.zendenia.ui.gef.actions.AbstractObjectEditorActionBarContributor;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;

public class TaskUDActionBarContributor extends AbstractObjectEditorActionBarContributor {

	@Override
	protected AbstractObjectEditorRefreshAction getObjectEditorRefreshAction() {
		return new TaskUDEditorRefreshAction();
	}

	@Override
	protected String getRefreshActionId() {
		return TaskUDEditorRefreshAction.ID;
	}


}
