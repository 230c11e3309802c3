/*
 * Connects the cluster editor's action bar to a ClusterEditorRefreshAction; a new action is
 * created per call, and its id matches the returned constant.
 */
package com.zendenia.ui.editor.actions;

import com.zendenia.ui.gef.actions.AbstractObjectEditorActionBarContributor;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;

public class ClusterEditorActionBarContributor extends
		AbstractObjectEditorActionBarContributor  {
	
	@Override
	protected AbstractObjectEditorRefreshAction getObjectEditorRefreshAction() {
		return new ClusterEditorRefreshAction();
	}
	
	@Override
	protected String getRefreshActionId() {
		return ClusterEditorRefreshAction.ID;
	}
	
	
}
