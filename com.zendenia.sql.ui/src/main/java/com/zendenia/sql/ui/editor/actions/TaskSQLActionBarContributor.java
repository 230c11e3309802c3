/*
 * Connects the task SQL editor's refresh action to the inherited action bar contributor by
 * creating a new action and reporting its ID.
 */
package com.zendenia.sql.ui.editor.actions;

import com.zendenia.ui.gef.actions.AbstractObjectEditorActionBarContributor;

public class TaskSQLActionBarContributor extends AbstractObjectEditorActionBarContributor {

    @Override
    protected TaskSQLEditorRefreshAction getObjectEditorRefreshAction() {
        return new TaskSQLEditorRefreshAction();
    }
    
    @Override
    protected String getRefreshActionId() {
        return TaskSQLEditorRefreshAction.ID;
    }
}
