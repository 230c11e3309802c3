/*
 * Refreshes an event SQL editor by comparing three things: the loaded baseline, the edited
 * transfer object, and a version reloaded through the SQL UI business logic.
 */
package com.zendenia.sql.ui.editor.actions;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.sql.bo.ObjEventSQL;
import com.zendenia.sql.ui.app.AppSQLUi;
import com.zendenia.sql.ui.internal.transferobj.EventSQLTransferObj;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;
import com.zendenia.ui.internal.compare.ComparisonResult;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

public class EventSQLEditorRefreshAction extends AbstractObjectEditorRefreshAction {

    public static final String ID = "com.zendenia.sql.ui.editor.actions.EventSQLEditorRefreshAction";

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public ComparisonResult getComparisonResult(IBaseTransferObj<?> to) throws AgileException {
        EventSQLTransferObj loadTO = (EventSQLTransferObj) to;
        EventSQLTransferObj loadTO1 = new EventSQLTransferObj(loadTO.getLoad());
        // Copies the collections captured at load time as well, so the baseline matches the loaded
        // state in both object and collections.
        loadTO1.setCollections(loadTO.getLoadCollections());
        // Alias of loadTO: the argument itself is the edited side.
        EventSQLTransferObj editTO = (EventSQLTransferObj) to;

        // Reloaded from the object currently held, giving the third side of the comparison.
        EventSQLTransferObj reloadTO = AppSQLUi.getBusinessLogicSQLUi().getEventSQLTransferObject(
                loadTO.getObject());
        return businessLogicUi.compare(loadTO1, editTO, reloadTO);
    }

}
