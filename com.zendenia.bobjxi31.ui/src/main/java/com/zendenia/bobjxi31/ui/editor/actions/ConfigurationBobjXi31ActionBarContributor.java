/*
 * Hooks the configuration editor's action bar to its refresh action, supplying both a new action
 * instance and the id it is registered under.
 */
package com.zendenia.bobjxi31.ui.editor.actions;

import com.zendenia.ui.gef.actions.AbstractObjectEditorActionBarContributor;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;

/**
 * {@link AbstractObjectEditorActionBarContributor} implementation for the ConfigurationBobjXi31Editor.
 */
public class ConfigurationBobjXi31ActionBarContributor extends AbstractObjectEditorActionBarContributor {
	
	/*
	 * (non-Javadoc)
	 * @see com.zendenia.ui.gef.actions.AbstractObjectEditorActionBarContributor#getObjectEditorRefreshAction()
	 */
	@Override
	protected AbstractObjectEditorRefreshAction getObjectEditorRefreshAction() {
		return new ConfigurationBobjXi31EditorRefreshAction(); 
	}

	/* (non-Javadoc)
	 * @see com.zendenia.ui.gef.actions.AbstractObjectEditorActionBarContributor#getRefreshActionId()
	 */
	@Override
	protected String getRefreshActionId() {
		// Returns the same constant the action's getId returns, so the id the contributor uses
		// matches the action it created.
		return ConfigurationBobjXi31EditorRefreshAction.ID;
	}
}
