/*
 * Plugs the SMTP configuration refresh action into the editor's action bars; the base contributor
 * gets a new action instance and the ID to file it under.
 */
package com.zendenia.notification.ui.email.editor.actions;

import com.zendenia.ui.gef.actions.AbstractObjectEditorActionBarContributor;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;

public class ConfigurationSmtpActionBarContributor extends
		AbstractObjectEditorActionBarContributor
{

	@Override
	protected AbstractObjectEditorRefreshAction getObjectEditorRefreshAction()
	{
		return new ConfigurationSmtpEditorRefreshAction();
	}

	@Override
	protected String getRefreshActionId()
	{
		return ConfigurationSmtpEditorRefreshAction.ID;
	}

}
