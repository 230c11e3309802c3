/*
 * Computes the refresh comparison for an SSIS task editor. It builds three transfer objects: one
 * from the state captured at load, one from the current edits with relationships applied, and one
 * freshly read from the store. The shared business logic then compares the three.
 */
package com.zendenia.ssis.ui.editor.actions;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ssis.bo.TaskSSIS;
import com.zendenia.ssis.ui.app.AppSSISUi;
import com.zendenia.ssis.ui.internal.IBusinessLogicSSISUi;
import com.zendenia.ssis.ui.internal.transferobj.TaskSSISTransferObj;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;
import com.zendenia.ui.internal.compare.ComparisonResult;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

public class TaskSSISEditorRefreshAction extends AbstractObjectEditorRefreshAction {
    public static final String ID = "com.zendenia.sql.ui.editor.actions.TaskSSISEditorRefreshAction";
    /**
     * Looked up once per action instance, when the action is constructed.
     */
    private IBusinessLogicSSISUi businessLogicSSISUi = AppSSISUi.getBusinessLogicSSISUi();

    @Override
    public String getId() {
        return ID;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ComparisonResult getComparisonResult(IBaseTransferObj<?> inputTransferObject) throws AgileException {
        TaskSSISTransferObj transferObj = (TaskSSISTransferObj) inputTransferObject;
        // The load snapshot is rebuilt from the stored load object and its collections, so it
        // reflects what the editor opened with rather than the current edits.
        TaskSSISTransferObj loadTransferObj = new TaskSSISTransferObj(transferObj.getLoad());
        loadTransferObj.setCollections(transferObj.getLoadCollections());

        // The SSIS manager applies relationships to the given object in place and returns that
        // same reference, so editTransferObj is the input object itself, now modified.
        TaskSSISTransferObj editTransferObj = businessLogicSSISUi.applyRelationships(transferObj);
        
        // A null parent skips the parent check.
        TaskSSISTransferObj reloadTransferObj = businessLogicSSISUi.getTaskSSISTransferObject(transferObj.getObject(), null);
        // The SSIS task's own provider rebuilds the check sets, so the editor gets an SSIS transfer
        // object back.
        return businessLogicUi.compare(loadTransferObj, editTransferObj, reloadTransferObj, transferObj.getRefreshCheckSetProvider());
    }
}
