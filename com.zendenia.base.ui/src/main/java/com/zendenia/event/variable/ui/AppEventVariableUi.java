/*
 * Static access points for the variable event UI services: each getter asks App for the
 * implementation of one interface. Callers reach the UI manager, the validation manager or the
 * business logic without holding references of their own.
 */
package com.zendenia.event.variable.ui;

import com.zendenia.core.App;
import com.zendenia.event.variable.ui.internal.IBusinessLogicEventVariableUi;
import com.zendenia.event.variable.ui.internal.IEventVariableUiMgr;
import com.zendenia.event.variable.ui.internal.IValidationEventVariableUiMgr;

public class AppEventVariableUi {
	
	public static IEventVariableUiMgr getEventVariableUiMgr() {
		return App.getMgrImplementationFromInterface(IEventVariableUiMgr.class);
	}
	
	public static IValidationEventVariableUiMgr getValidationEventVariableUiMgr() {
		return App.getMgrImplementationFromInterface(IValidationEventVariableUiMgr.class);
	}
	
	public static IBusinessLogicEventVariableUi getBusinessLogicEventVariableUi() {
		return App.getMgrImplementationFromInterface(IBusinessLogicEventVariableUi.class);
	}
}
