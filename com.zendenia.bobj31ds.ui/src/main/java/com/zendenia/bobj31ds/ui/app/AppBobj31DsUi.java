/*
 * Static access points to this UI module's managers and business logic. Each getter hands its
 * interface class to App.getMgrImplementationFromInterface and returns whatever implementation App
 * has registered for it.
 */
package com.zendenia.bobj31ds.ui.app;

import com.zendenia.bobj31ds.ui.internal.IBusinessLogicBobj31DsUi;
import com.zendenia.bobj31ds.ui.internal.IConfigurationBobj31DsUiMgr;
import com.zendenia.bobj31ds.ui.internal.ITaskBobj31DsUiMgr;
import com.zendenia.bobj31ds.ui.internal.IValidationBobj31DsUiMgr;
import com.zendenia.core.App;

public class AppBobj31DsUi {

	public static ITaskBobj31DsUiMgr getTaskBobj31DsUiMgr() {
		
		// The class keeps no state of its own, so every call goes back to App for the lookup.
		return App.getMgrImplementationFromInterface(ITaskBobj31DsUiMgr.class);
	}
	
	public static IConfigurationBobj31DsUiMgr getConfigurationBobj31DsUiMgr() {
		
		return App.getMgrImplementationFromInterface(IConfigurationBobj31DsUiMgr.class);
	}

	public static IValidationBobj31DsUiMgr getValidationBobj31DsUiMgr() {
		
		return App.getMgrImplementationFromInterface(IValidationBobj31DsUiMgr.class);
	}
	
	public static IBusinessLogicBobj31DsUi getBusinessLogicBobj31DsUi() {
		
		return App.getMgrImplementationFromInterface(IBusinessLogicBobj31DsUi.class);
	}
}
