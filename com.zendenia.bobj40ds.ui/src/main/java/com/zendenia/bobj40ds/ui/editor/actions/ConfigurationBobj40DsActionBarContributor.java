/*
 * Action bar contributor for the configuration editor: it gives the base contributor a new
 * configuration refresh action and that action's identifier.
 */
package com.zendenia.bobj40ds.ui.editor.actions;

import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;

public class 
ConfigurationBobj40DsActionBarContributor
extends com.zendenia.ui.gef.actions.AbstractObjectEditorActionBarContributor
{
	protected AbstractObjectEditorRefreshAction
	getObjectEditorRefreshAction() 
	{ 
		return new ConfigurationBobj40DsEditorRefreshAction(); 
	}

	@Override
	protected String getRefreshActionId() 
	{ 
		return ConfigurationBobj40DsEditorRefreshAction.ID; 
	}
}
