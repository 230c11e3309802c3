package com.zendenia.bobjdi.app;

import com.zendenia.bobjdi.validation.IValidationBobjDiMgr;
import com.zendenia.core.App;

public class AppBobjDi {

	/**
	 * Get the manager implementation of the interface {@link IValidationBobjDiMgr}
	 * @return the BobjDi validation manager of the current App
	 */
	public static IValidationBobjDiMgr getValidationBobjDiMgr(){
		// The cast assumes App has a registered implementation of IValidationBobjDiMgr for this
		// interface.
		return App.getMgrImplementationFromInterface(IValidationBobjDiMgr.class);
	}
}
