package com.zendenia.bobjdi.ui.editor.actions;

import com.zendenia.bobjdi.configuration.bo.ObjConfigurationBobjDi;
import com.zendenia.bobjdi.ui.app.AppBobjDiUi;
import com.zendenia.bobjdi.ui.internal.transferobj.ConfigurationBobjDiTransferObj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;
import com.zendenia.ui.internal.compare.ComparisonResult;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

/**
 * <p><b>ConfigurationBobjDiEditorRefreshAction</b>
 * <p>This class provides the refresh action.  Refresh is intended to reload data from the db to ensure data is current.
 * The refresh will compare the edits made from the current editing session against what is current in the database and
 * try to reconcile the differences.
 */
public class ConfigurationBobjDiEditorRefreshAction extends AbstractObjectEditorRefreshAction
{
	public static final String ID = "com.zendenia.bobjdi.ui.editor.actions.ConfigurationBobjDiEditorRefreshAction";

	/** {@inheritDoc} */
	public ComparisonResult getComparisonResult(IBaseTransferObj transfer) throws AgileException
	{
		// Three states are compared: the object as first loaded, as edited in this session, and as
		// reloaded now.
		ConfigurationBobjDiTransferObj transferObj = (ConfigurationBobjDiTransferObj) transfer;
		// Only the loaded object is wrapped here; unlike the task refresh action, no load
		// collections are copied onto it.
		ConfigurationBobjDiTransferObj loadTransferObj = new ConfigurationBobjDiTransferObj((ObjConfigurationBobjDi) transferObj.getLoad());
		ConfigurationBobjDiTransferObj editTransferObj = transferObj;
		// The business logic instance is looked up on every comparison and is not cached, unlike
		// in the task refresh action.
		ConfigurationBobjDiTransferObj reloadTransferObj = AppBobjDiUi.getBusinessLogicBobjDiUi().getConfigurationBobjDiTransferObject((ObjConfigurationBobjDi) transferObj.getObject());
		return businessLogicUi.compare(loadTransferObj, editTransferObj, reloadTransferObj);
	}

	/** {@inheritDoc} */
	public String getId()
	{
		return ID;
	}

}
