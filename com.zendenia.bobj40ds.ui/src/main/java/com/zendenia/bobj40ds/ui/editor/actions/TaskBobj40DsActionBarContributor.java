/*
 * Action bar contributor for the task editor: it hands the base contributor a new task refresh
 * action and its identifier.
 */
package com.zendenia.bobj40ds.ui.editor.actions;

import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;

public class 
TaskBobj40DsActionBarContributor
extends com.zendenia.ui.gef.actions.AbstractObjectEditorActionBarContributor
{
	protected AbstractObjectEditorRefreshAction
	getObjectEditorRefreshAction() 
	{ 
		return new TaskBobj40DsEditorRefreshAction(); 
	}

	@Override
	protected String 
	getRefreshActionId() 
	{ 
		return TaskBobj40DsEditorRefreshAction.ID; 
	}
}
