/*
 * Gives group editors a new GroupEditorRefreshAction on each call, and the refresh action id
 * returned is that action's own ID constant.
 */
package com.zendenia.ui.editor.actions;

import com.zendenia.ui.gef.actions.AbstractObjectEditorActionBarContributor;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;

public class GroupActionBarContributor extends AbstractObjectEditorActionBarContributor {

	@Override
	protected AbstractObjectEditorRefreshAction getObjectEditorRefreshAction() {
		return new GroupEditorRefreshAction();
	}

	@Override
	protected String getRefreshActionId() {
		return GroupEditorRefreshAction.ID;
	}
	

}
