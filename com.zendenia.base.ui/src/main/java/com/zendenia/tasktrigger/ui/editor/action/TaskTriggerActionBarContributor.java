/*
 * Connects the trigger-task editor to the shared action-bar handling by supplying its refresh
 * action and the id under which that action is registered.
 */
package com.zendenia.tasktrigger.ui.editor.action;

import com.zendenia.ui.gef.actions.AbstractObjectEditorActionBarContributor;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;

public class TaskTriggerActionBarContributor extends AbstractObjectEditorActionBarContributor {

	@Override
	protected AbstractObjectEditorRefreshAction getObjectEditorRefreshAction() {
		return new TaskTriggerEditorRefreshAction();
	}

	@Override
	protected String getRefreshActionId() {
		return TaskTriggerEditorRefreshAction.ID;
	}

}
