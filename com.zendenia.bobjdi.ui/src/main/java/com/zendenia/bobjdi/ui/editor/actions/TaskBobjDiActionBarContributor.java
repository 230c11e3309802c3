/*
 * Connects the task editor's refresh action to the shared object-editor action bars by giving the
 * base contributor the action and its id.
 */
package com.zendenia.bobjdi.ui.editor.actions;

import com.zendenia.ui.gef.actions.AbstractObjectEditorActionBarContributor;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;

/**
 * <p><b>TaskBobjDiActionBarContributor</b>
 * <p>This class provides actions and buttons for TaskBobjDi Object Editors.
 */
public class TaskBobjDiActionBarContributor extends AbstractObjectEditorActionBarContributor
{

	protected AbstractObjectEditorRefreshAction getObjectEditorRefreshAction()
	{
		// Each call creates a fresh action.
		return new TaskBobjDiEditorRefreshAction();
	}

	protected String getRefreshActionId()
	{
		// Same constant the action returns from getId.
		return TaskBobjDiEditorRefreshAction.ID;
	}
}
