/*
 * Looks up the registered implementation of IBusinessLogicBobjXi40 through App, by interface
 * class.
 */
package com.zendenia.bobjxi40.app;

import com.zendenia.bobjxi40.businesslogic.IBusinessLogicBobjXi40;
import com.zendenia.core.App;

public class AppBobjXi40 {

	public static IBusinessLogicBobjXi40 getBusinessLogicBobjXi40() {
		return App.getMgrImplementationFromInterface(IBusinessLogicBobjXi40.class);
	}
}
