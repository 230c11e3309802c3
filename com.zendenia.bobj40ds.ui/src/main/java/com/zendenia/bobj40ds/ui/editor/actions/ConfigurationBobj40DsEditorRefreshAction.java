/*
 * Refresh action for the configuration editor. It builds three transfer objects, the state at load
 * time, the current edit and a fresh reload, and has the base class's businessLogicUi compare
 * them.
 */
package com.zendenia.bobj40ds.ui.editor.actions;

import com.zendenia.bobj40ds.configuration.bo.ObjConfigurationBobj40Ds;
import com.zendenia.bobj40ds.ui.app.AppBobj40DsUi;
import com.zendenia.bobj40ds.ui.internal.transferobj.ConfigurationBobj40DsTransferObj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;
import com.zendenia.ui.internal.compare.ComparisonResult;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

public class 
ConfigurationBobj40DsEditorRefreshAction 
extends AbstractObjectEditorRefreshAction
{
	public static final String ID = "com.zendenia.bobj31ds.ui.editor.actions.ConfigurationBobj40DsEditorRefreshAction";

	public ComparisonResult
	getComparisonResult(@SuppressWarnings("rawtypes") IBaseTransferObj transfer) throws AgileException 
	{
		ConfigurationBobj40DsTransferObj transferObj = 
				(ConfigurationBobj40DsTransferObj) transfer;
		
		// The load side wraps the object recorded at load time in a new transfer object, so it
		// reflects the state before any edits.
		ConfigurationBobj40DsTransferObj loadTransferObj = 
				new ConfigurationBobj40DsTransferObj<>((ObjConfigurationBobj40Ds) transferObj.getLoad());
		
		// The edit side is the incoming transfer object itself, not a copy.
		ConfigurationBobj40DsTransferObj editTransferObj = transferObj;
		
		// The reload side is fetched anew from the business logic, keyed by the edited
		// configuration object.
		ConfigurationBobj40DsTransferObj reloadTransferObj = 
				AppBobj40DsUi.getBusinessLogicBobj40DsUi().getConfigurationBobj40DsTransferObject
				((ObjConfigurationBobj40Ds) transferObj.getObject());
		
		return businessLogicUi.
				compare(loadTransferObj, editTransferObj, reloadTransferObj);
	}

	@Override
	public String
	getId() { return ID; }
}
