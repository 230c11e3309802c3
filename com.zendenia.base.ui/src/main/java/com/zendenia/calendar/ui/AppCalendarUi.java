/*
 * Gives static access to three calendar UI services: the calendar UI manager, its validation
 * manager and its business logic. Each getter asks App for the implementation of the matching
 * interface on every call and keeps no state of its own.
 */
package com.zendenia.calendar.ui;

import com.zendenia.calendar.ui.internal.IBusinessLogicCalendarUi;
import com.zendenia.calendar.ui.internal.ICalendarUiMgr;
import com.zendenia.calendar.ui.internal.IValidationCalendarUiMgr;
import com.zendenia.core.App;

public class AppCalendarUi {
	
	public static ICalendarUiMgr getCalendarUiMgr(){
		return App.getMgrImplementationFromInterface(ICalendarUiMgr.class);
	}
	public static IValidationCalendarUiMgr getValidationCalendarUiMgr(){
		return App.getMgrImplementationFromInterface(IValidationCalendarUiMgr.class);
	}
	public static IBusinessLogicCalendarUi getBusinessLogicCalendarUi(){
		return App.getMgrImplementationFromInterface(IBusinessLogicCalendarUi.class);
	}

}
