/*
 * Static lookups for the fm UI managers: each call asks App for the implementation registered for
 * the given interface, and no result is kept in this class.
 */
package com.zendenia.transferfile.ui.fm.app;

import com.zendenia.core.App;
import com.zendenia.transferfile.ui.fm.internal.IBusinessLogicFMUi;
import com.zendenia.transferfile.ui.fm.internal.IFMUiMgr;
import com.zendenia.transferfile.ui.fm.internal.IValidationFMUiMgr;

public class FMUiApp {


	public static IFMUiMgr getFMUiMgr() {
		return App.getMgrImplementationFromInterface(IFMUiMgr.class);
	}

	public static IValidationFMUiMgr getValidationFMUiMgr() {
		return App.getMgrImplementationFromInterface(IValidationFMUiMgr.class);
	}

	public static IBusinessLogicFMUi getBusinessLogicFMUi() {
		return App.getMgrImplementationFromInterface(IBusinessLogicFMUi.class);
	}
}
