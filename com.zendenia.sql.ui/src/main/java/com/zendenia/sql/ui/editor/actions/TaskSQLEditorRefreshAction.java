/*
 * Refreshes a task SQL editor. It builds a baseline from the loaded task definition and its
 * load-time collections, applies relationships to the edited transfer object, and reloads the
 * definition. It then compares all three, passing along the transfer object's refresh check set
 * provider.
 */
package com.zendenia.sql.ui.editor.actions;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.sql.ui.app.AppSQLUi;
import com.zendenia.sql.ui.internal.IBusinessLogicSQLUi;
import com.zendenia.sql.ui.internal.transferobj.TaskSQLTransferObj;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;
import com.zendenia.ui.internal.compare.ComparisonResult;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

public class TaskSQLEditorRefreshAction extends AbstractObjectEditorRefreshAction {

    public static final String ID = "com.zendenia.sql.ui.editor.actions.TaskSQLEditorRefreshAction";
    private IBusinessLogicSQLUi businessLogicSQLUi;

    public TaskSQLEditorRefreshAction() {
        super();
        // Looked up once per action instance and reused by every comparison this action runs.
        businessLogicSQLUi = AppSQLUi.getBusinessLogicSQLUi();
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public ComparisonResult getComparisonResult(IBaseTransferObj<?> to) throws AgileException {
        TaskSQLTransferObj loadTO = (TaskSQLTransferObj) to;
        TaskSQLTransferObj loadTO1 = new TaskSQLTransferObj((ObjTaskDefinition) loadTO.getLoad());
        loadTO1.setCollections(loadTO.getLoadCollections());
        // Unlike the configuration and event actions, the edited side is whatever
        // applyRelationships returns, not the raw argument.
        TaskSQLTransferObj editTO = businessLogicSQLUi.applyRelationships((TaskSQLTransferObj) to);

        // The second argument is passed as null for the reload.
        TaskSQLTransferObj reloadTO = businessLogicSQLUi.getTaskSQLTransferObject((ObjTaskDefinition) loadTO.getObject(),
                null);
        // The extra provider argument hands the task's own refresh checks to the comparison.
        return businessLogicUi.compare(loadTO1, editTO, reloadTO, loadTO.getRefreshCheckSetProvider());
    }

}
