/*
 * Plugs the file-notification refresh action into the generic object editor action bar, returning
 * a new instance and that action's ID constant so both stay matched.
 */
package com.zendenia.notification.ui.file.editor.actions;

import com.zendenia.ui.gef.actions.AbstractObjectEditorActionBarContributor;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;

public class TaskNotificationFileActionBarContributor extends AbstractObjectEditorActionBarContributor {

	@Override
	protected AbstractObjectEditorRefreshAction getObjectEditorRefreshAction() {
		return new TaskNotificationFileEditorRefreshAction();
	}

	@Override
	protected String getRefreshActionId() {
		return TaskNotificationFileEditorRefreshAction.ID;
	}

}
