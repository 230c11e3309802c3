/*
 * Gives static access to the business-logic implementation that the core App registers for the
 * report interface.
 */
package com.zendenia.bobjxi31.app;

import com.zendenia.bobjxi31.businesslogic.IBusinessLogicBobjXi31;
import com.zendenia.core.App;

public class AppBobjXi31 {

	public static IBusinessLogicBobjXi31 getBusinessLogicBobjXi31() {
		return App.getMgrImplementationFromInterface(IBusinessLogicBobjXi31.class);
	}
}
