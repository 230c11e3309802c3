/*
 * Supplies the FTP configuration editor's action bar with its refresh action: the base contributor
 * gets a new ConfigurationTransferFtpEditorRefreshAction and the ID that action reports.
 */
package com.zendenia.transferfile.ui.ftp.editor.actions;

import com.zendenia.ui.gef.actions.AbstractObjectEditorActionBarContributor;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;

public class ConfigurationTransferFtpActionBarContributor extends
		AbstractObjectEditorActionBarContributor {

	@Override
	protected AbstractObjectEditorRefreshAction getObjectEditorRefreshAction() {
		return new ConfigurationTransferFtpEditorRefreshAction();
	}

	@Override
	protected String getRefreshActionId() {
		return ConfigurationTransferFtpEditorRefreshAction.ID;
	}


}
