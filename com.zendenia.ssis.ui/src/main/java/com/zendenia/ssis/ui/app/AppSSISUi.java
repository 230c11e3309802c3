/*
 * Static accessors that each resolve one SSIS UI manager by passing its interface class to
 * App.getMgrImplementationFromInterface, so callers receive an implementation without naming its
 * concrete class.
 */
package com.zendenia.ssis.ui.app;

import com.zendenia.core.App;
import com.zendenia.ssis.ui.internal.IBusinessLogicSSISUi;
import com.zendenia.ssis.ui.internal.ISSISUiMgr;
import com.zendenia.ssis.ui.internal.IValidationSSISUiMgr;

/**
 * Access all SSIS UI managers through this factory.
 */
public class AppSSISUi {

	public static ISSISUiMgr getSSISUiMgr() {
		return App.getMgrImplementationFromInterface(ISSISUiMgr.class);
	}
	
	public static IValidationSSISUiMgr getValidationSSISUiMgr() {
		return App.getMgrImplementationFromInterface(IValidationSSISUiMgr.class);
	}
	
	public static IBusinessLogicSSISUi getBusinessLogicSSISUi() {
		return App.getMgrImplementationFromInterface(IBusinessLogicSSISUi.class);
	}
	
}
