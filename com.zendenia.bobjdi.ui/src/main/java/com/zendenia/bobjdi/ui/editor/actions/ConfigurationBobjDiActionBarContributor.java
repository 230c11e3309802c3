/*
 * Connects the configuration editor's refresh action to the shared object-editor action bars by
 * giving the base contributor the action and its id.
 */
package com.zendenia.bobjdi.ui.editor.actions;

import com.zendenia.ui.gef.actions.AbstractObjectEditorActionBarContributor;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;

/**
 * <p><b>ConfigurationBobjDiActionBarContributor</b>
 * <p>This class provides actions and buttons for Configuration Object Editors.
 */
public class ConfigurationBobjDiActionBarContributor extends AbstractObjectEditorActionBarContributor
{

	/**
	 * Each call creates a fresh action instance.
	 */
	@Override
	protected AbstractObjectEditorRefreshAction getObjectEditorRefreshAction()
	{
		return new ConfigurationBobjDiEditorRefreshAction();
	}

	/**
	 * Uses the action's own ID constant, so the registered id and the action's getId agree.
	 */
	@Override
	protected String getRefreshActionId()
	{
		return ConfigurationBobjDiEditorRefreshAction.ID;
	}

}
