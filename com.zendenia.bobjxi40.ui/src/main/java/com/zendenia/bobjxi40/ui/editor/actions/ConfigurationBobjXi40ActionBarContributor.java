/*
 * Plugs the configuration refresh action into the shared editor action bar: the base contributor
 * gets a new refresh action instance and the ID that this action reports.
 */
package com.zendenia.bobjxi40.ui.editor.actions;

import com.zendenia.ui.gef.actions.AbstractObjectEditorActionBarContributor;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;

public class ConfigurationBobjXi40ActionBarContributor extends AbstractObjectEditorActionBarContributor{

	protected AbstractObjectEditorRefreshAction getObjectEditorRefreshAction() {
		return new ConfigurationBobjXi40EditorRefreshAction();
	}

	protected String getRefreshActionId() {
		return ConfigurationBobjXi40EditorRefreshAction.ID;
	}
}
