/*
 * Wires the event SQL editor's refresh action into the inherited action bar contributor, creating
 * a new action on each call and reporting its ID.
 */
package com.zendenia.sql.ui.editor.actions;

import com.zendenia.ui.gef.actions.AbstractObjectEditorActionBarContributor;

public class EventSQLActionBarContributor extends AbstractObjectEditorActionBarContributor {

    @Override
    protected EventSQLEditorRefreshAction getObjectEditorRefreshAction() {
        return new EventSQLEditorRefreshAction();
    }
    
    @Override
    protected String getRefreshActionId() {
        return EventSQLEditorRefreshAction.ID;
    }
}
