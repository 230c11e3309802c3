/*
 * Refresh action for the configuration editor. It builds three views of one configuration and
 * hands them to the inherited businessLogicUi.compare: the state as first loaded, the current
 * edited state, and a fresh copy fetched from the business logic.
 */
package com.zendenia.bobj31ds.ui.editor.actions;

import com.zendenia.bobj31ds.configuration.bo.ObjConfigurationBobj31Ds;
import com.zendenia.bobj31ds.ui.app.AppBobj31DsUi;
import com.zendenia.bobj31ds.ui.internal.transferobj.ConfigurationBobj31DsTransferObj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.gef.actions.AbstractObjectEditorRefreshAction;
import com.zendenia.ui.internal.compare.ComparisonResult;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;

public class ConfigurationBobj31DsEditorRefreshAction extends AbstractObjectEditorRefreshAction{

	public static final String ID = "com.zendenia.bobj31ds.ui.editor.actions.ConfigurationBobj31DsEditorRefreshAction";
	
	@SuppressWarnings("unchecked")
	@Override
	public ComparisonResult getComparisonResult(@SuppressWarnings("rawtypes") IBaseTransferObj transfer) throws AgileException {
		
		// The cast assumes the configuration editor always passes its own transfer type.
		ConfigurationBobj31DsTransferObj transferObj = (ConfigurationBobj31DsTransferObj) transfer;
		
		@SuppressWarnings("rawtypes")
		ConfigurationBobj31DsTransferObj loadTransferObj = new ConfigurationBobj31DsTransferObj<ObjConfigurationBobj31Ds>((ObjConfigurationBobj31Ds) transferObj.getLoad());
		// The edited side is the incoming transfer object itself, used without applying
		// relationships.
		ConfigurationBobj31DsTransferObj editTransferObj = transferObj;
		//@formatter:off
		ConfigurationBobj31DsTransferObj reloadTransferObj = AppBobj31DsUi.getBusinessLogicBobj31DsUi()
																		  .getConfigurationBobj31DsTransferObject((ObjConfigurationBobj31Ds) transferObj.getObject());
		//@formatter:on
		return businessLogicUi.compare(loadTransferObj, editTransferObj, reloadTransferObj);
	}
	
	@Override
	public String getId() {
		return ID;
	}
}
