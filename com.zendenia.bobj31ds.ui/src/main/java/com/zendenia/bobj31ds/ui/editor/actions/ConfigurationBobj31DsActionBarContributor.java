/*
 * Plugs the configuration editor's refresh action into the action bar, and returns that action's
 * own ID constant so the instance and its ID always match.
 */
package com.zendenia.bobj31ds.ui.editor.actions;

import com.zendenia.ui.gef.actions.AbstractObjectEditorActionBarContributor;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;

public class ConfigurationBobj31DsActionBarContributor extends AbstractObjectEditorActionBarContributor {

	@Override
	protected AbstractObjectEditorRefreshAction getObjectEditorRefreshAction() {
		
		return new ConfigurationBobj31DsEditorRefreshAction();
	}

	@Override
	protected String getRefreshActionId() {
		return ConfigurationBobj31DsEditorRefreshAction.ID;
	}

}
