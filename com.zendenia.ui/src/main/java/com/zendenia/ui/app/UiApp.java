/*
 * Gives UI code a single static entry point for fetching each UI manager by its interface, so
 * callers such as the permission checks in AuthUtilUi never need to locate implementations
 * themselves.
 */
package com.zendenia.ui.app;

import com.zendenia.core.App;
import com.zendenia.ui.internal.IAgentUiMgr;
import com.zendenia.ui.internal.IBaseUiMgr;
import com.zendenia.ui.internal.IBusinessLogicUi;
import com.zendenia.ui.internal.IEventUiMgr;
import com.zendenia.ui.internal.IExecutionUnitUiMgr;
import com.zendenia.ui.internal.IRepositoryUiMgr;
import com.zendenia.ui.internal.IValidationUiMgr;
import com.zendenia.ui.internal.compare.ICompareUiMgr;

/**
 * Static access to UI managers. Each getter looks up the implementation registered for its
 * interface on every call and casts it; nothing is cached.
 */
public class UiApp {
	
	/**
	 * Every getter passes the same interface class that it returns; passing a different class
	 * would look up a different manager.
	 */
	public static IExecutionUnitUiMgr getExecutionUnitUiMgr() { return App.getMgrImplementationFromInterface(IExecutionUnitUiMgr.class); }
	
	public static IAgentUiMgr getAgentUiMgr() {  return App.getMgrImplementationFromInterface(IAgentUiMgr.class); }
	
	/**
	 * AuthUtilUi runs all its permission checks through this manager, so each check repeats the
	 * lookup.
	 */
	public static IBusinessLogicUi getBusinessLogicUi() { return App.getMgrImplementationFromInterface(IBusinessLogicUi.class); }
	
	public static IValidationUiMgr getValidationUiMgr() { return App.getMgrImplementationFromInterface(IValidationUiMgr.class); }
	
	public static IBaseUiMgr getBaseUiMgr() { return App.getMgrImplementationFromInterface(IBaseUiMgr.class); }
	
	public static IEventUiMgr getEventUiMgr() { return App.getMgrImplementationFromInterface(IEventUiMgr.class); }
	
	public static IRepositoryUiMgr getRepositoryUiMgr() { return App.getMgrImplementationFromInterface(IRepositoryUiMgr.class); }
	
	public static ICompareUiMgr getCompareUiMgr() { return App.getMgrImplementationFromInterface(ICompareUiMgr.class); }
}
