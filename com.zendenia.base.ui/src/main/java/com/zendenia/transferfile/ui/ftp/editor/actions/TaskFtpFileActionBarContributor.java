/*
 * Supplies the FTP file task editor's action bar with its refresh action, handing the base
 * contributor a new TaskFtpFileEditorRefreshAction and that action's ID.
 */
package com.zendenia.transferfile.ui.ftp.editor.actions;

import com.zendenia.ui.gef.actions.AbstractObjectEditorActionBarContributor;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;

public class TaskFtpFileActionBarContributor extends
		AbstractObjectEditorActionBarContributor {

	@Override
	protected AbstractObjectEditorRefreshAction getObjectEditorRefreshAction() {
		return new TaskFtpFileEditorRefreshAction();
	}

	@Override
	protected String getRefreshActionId() {
		return TaskFtpFileEditorRefreshAction.ID;
	}

}
