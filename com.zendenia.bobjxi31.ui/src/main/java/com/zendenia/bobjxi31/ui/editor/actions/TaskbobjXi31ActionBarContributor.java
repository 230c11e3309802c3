/*
 * Supplies the task editor's action bar with its refresh action: a new
 * TaskBobjXi31EditorRefreshAction on each call, registered under that action's own ID constant so
 * the two ids stay equal.
 */
package com.zendenia.bobjxi31.ui.editor.actions;

import com.zendenia.ui.gef.actions.AbstractObjectEditorActionBarContributor;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;

/**
 * {@link AbstractObjectEditorActionBarContributor} implementation for the BobjXi31Editor.
 */
public class TaskbobjXi31ActionBarContributor extends AbstractObjectEditorActionBarContributor {
	
	/*
	 * (non-Javadoc)
	 * @see com.zendenia.ui.gef.actions.AbstractObjectEditorActionBarContributor#getObjectEditorRefreshAction()
	 */
	@Override
	protected AbstractObjectEditorRefreshAction getObjectEditorRefreshAction() {
		// A fresh instance per call; nothing is cached here.
		return new TaskBobjXi31EditorRefreshAction(); 
	}

	/* (non-Javadoc)
	 * @see com.zendenia.ui.gef.actions.AbstractObjectEditorActionBarContributor#getRefreshActionId()
	 */
	@Override
	protected String getRefreshActionId() {
		return TaskBobjXi31EditorRefreshAction.ID;
	}
}
