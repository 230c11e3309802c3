/*
 * Refreshes a configuration SQL editor by building three transfer objects and passing them to the
 * inherited businessLogicUi for comparison. The three are the loaded baseline, the edited state
 * and a freshly reloaded copy.
 */
package com.zendenia.sql.ui.editor.actions;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.sql.bo.ObjConfigurationSQL;
import com.zendenia.sql.ui.app.AppSQLUi;
import com.zendenia.sql.ui.internal.transferobj.ConfigurationSQLTransferObj;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;
import com.zendenia.ui.internal.compare.ComparisonResult;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

public class ConfigurationSQLEditorRefreshAction extends AbstractObjectEditorRefreshAction {
    public static final String ID = "com.zendenia.sql.ui.editor.actions.ConfigurationSQLEditorRefreshAction";

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public ComparisonResult getComparisonResult(IBaseTransferObj<?> to) throws AgileException {
        ConfigurationSQLTransferObj loadTO = (ConfigurationSQLTransferObj) to;
        // Wraps the snapshot from getLoad in a new transfer object, so the baseline is a separate
        // object from the edited one.
        ConfigurationSQLTransferObj loadTO1 = new ConfigurationSQLTransferObj<ObjConfigurationSQL>((ObjConfigurationSQL) loadTO.getLoad());
        // Same instance as loadTO: the incoming transfer object itself serves as the edited side.
        ConfigurationSQLTransferObj editTO = (ConfigurationSQLTransferObj) to;

        // Reloads the current object through the SQL UI business logic to get the third side of
        // the comparison.
        ConfigurationSQLTransferObj reloadTO = AppSQLUi.getBusinessLogicSQLUi().getConfigurationSQLTransferObject(
                (ObjConfigurationSQL) loadTO.getObject());
        return businessLogicUi.compare(loadTO1, editTO, reloadTO);
    }
}
