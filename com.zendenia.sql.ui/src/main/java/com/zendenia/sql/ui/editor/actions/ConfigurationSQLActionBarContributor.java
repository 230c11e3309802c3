/*
 * Plugs the configuration SQL editor's refresh action into the inherited action bar contributor by
 * supplying a new ConfigurationSQLEditorRefreshAction and the ID it is registered under.
 */
package com.zendenia.sql.ui.editor.actions;

import com.zendenia.ui.gef.actions.AbstractObjectEditorActionBarContributor;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;

public class ConfigurationSQLActionBarContributor extends AbstractObjectEditorActionBarContributor {

    @Override
    protected AbstractObjectEditorRefreshAction getObjectEditorRefreshAction() {
        return new ConfigurationSQLEditorRefreshAction();
    }
    
    @Override
    protected String getRefreshActionId() {
        // Must match the ID the created action returns from getId.
        return ConfigurationSQLEditorRefreshAction.ID;
    }
}
