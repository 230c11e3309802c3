/*
 * Static access points to the task-UD UI managers. Each getter asks App for the implementation
 * registered for its interface, so callers depend only on the interfaces.
 */
package com.zendenia.taskud.ui;

import com.zendenia.core.App;
import com.zendenia.taskud.ui.internal.IBusinessLogicTaskUDUi;
import com.zendenia.taskud.ui.internal.ITaskUDUiMgr;
import com.zendenia.taskud.ui.internal.IValidationTaskUDUiMgr;

public class AppTaskUDUi {

	public static ITaskUDUiMgr getTaskUDUiMgr(){
		return App.getMgrImplementationFromInterface(ITaskUDUiMgr.class);
	}
	
	public static IValidationTaskUDUiMgr getValidationTaskUDUiMgr(){
		return App.getMgrImplementationFromInterface(IValidationTaskUDUiMgr.class);
	}

	public static IBusinessLogicTaskUDUi getBusinessLogicTaskUDUi(){
		return App.getMgrImplementationFromInterface(IBusinessLogicTaskUDUi.class);
	}


}
