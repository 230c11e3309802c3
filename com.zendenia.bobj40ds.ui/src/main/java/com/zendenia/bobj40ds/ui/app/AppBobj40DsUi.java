/*
 * Static accessors that obtain the implementation of each UI manager or business-logic interface
 * through App, so callers depend only on the interface. Every call goes to App again, and nothing
 * is cached in this class.
 */
package com.zendenia.bobj40ds.ui.app;

import com.zendenia.bobj40ds.ui.internal.IBusinessLogicBobj40DsUi;
import com.zendenia.bobj40ds.ui.internal.IConfigurationBobj40DsUiMgr;
import com.zendenia.bobj40ds.ui.internal.ITaskBobj40DsUiMgr;
import com.zendenia.bobj40ds.ui.internal.IValidationBobj40DsUiMgr;
import com.zendenia.core.App;

public class 
AppBobj40DsUi 
{
	public static ITaskBobj40DsUiMgr
	getTaskBobj40DsUiMgr()
	{
		return App.getMgrImplementationFromInterface(ITaskBobj40DsUiMgr.class);
	}

	public static IConfigurationBobj40DsUiMgr
	getConfigurationBobj40DsUiMgr()
	{
		return App.getMgrImplementationFromInterface(IConfigurationBobj40DsUiMgr.class);
	}

	public static IValidationBobj40DsUiMgr
	getValidationBobj40DsUiMgr()
	{
		return App.getMgrImplementationFromInterface(IValidationBobj40DsUiMgr.class);
	}

	/**
	 * The editors use this for saving and reloading, and the refresh actions use it for reloading
	 * and comparing.
	 */
	public static IBusinessLogicBobj40DsUi
	getBusinessLogicBobj40DsUi()
	{
		return App.getMgrImplementationFromInterface(IBusinessLogicBobj40DsUi.class);
	}
}
