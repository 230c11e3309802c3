/*
 * Gives static access to the TaskOS UI business logic, obtained from App by its interface type.
 */
package com.zendenia.base.ui.app;

import com.zendenia.core.App;
import com.zendenia.taskos.ui.internal.IBusinessLogicTaskOSUi;

public class AppBase {

	public static IBusinessLogicTaskOSUi getBusinessLogicTaskOSUi(){
		return App.getMgrImplementationFromInterface(IBusinessLogicTaskOSUi.class);
	}

}
