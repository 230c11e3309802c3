/*
 * Static accessors that each ask App for the implementation registered against one event-file UI
 * manager interface. A lookup happens on every call, and this class keeps nothing between calls,
 * so callers always get whatever implementation App currently returns.
 */
package com.zendenia.event.file.ui;

import com.zendenia.core.App;
import com.zendenia.event.file.ui.internal.IBusinessLogicEventFileUi;
import com.zendenia.event.file.ui.internal.IEventFileUiMgr;
import com.zendenia.event.file.ui.internal.IValidationEventFileUiMgr;

/**
 * Clase de Acceso hacia las interfaces con los managers.
 * 
 */
@SuppressWarnings("rawtypes")
public class AppEventFileUi {

	public static IEventFileUiMgr getEventFileUiMgr() {
		return App.getMgrImplementationFromInterface(IEventFileUiMgr.class);
	}
	
	public static IValidationEventFileUiMgr getValidationEventFileUiMgr(){
        return App.getMgrImplementationFromInterface(IValidationEventFileUiMgr.class);
    }
	
	public static IBusinessLogicEventFileUi getBusinessLogicEventFileUi() {
	     return App.getMgrImplementationFromInterface(IBusinessLogicEventFileUi.class);
	}
}
