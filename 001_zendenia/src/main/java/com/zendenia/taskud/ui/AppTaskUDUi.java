package com.zendenia.taskud.ui;

import com.zendenia.core.App;
import com.zendenia.taskud.ui.internal.IBusinessLogicTaskUDUi;
import com.zendenia.taskud.ui.internal.ITaskUDUiMgr;
import com.zendenia.taskud.ui.internal.IValidationTaskUDUiMgr;

/**
 * Static lookups of the managers App holds by interface; each call looks them up again, with
 * nothing kept here.
 */
public class AppTaskUDUi {

	public static ITaskUDUiMgr getTaskUDUiMgr(){
		ITaskUDUiMgr mgr =  App.getMgrImplementationFromInterface(ITaskUDUiMgr.class);
		return mgr;
	}
	
	public static IValidationTaskUDUiMgr getValidationTaskUDUiMgr(){
		IValidationTaskUDUiMgr mgr =  App.getMgrImplementationFromInterface(IValidationTaskUDUiMgr.class);
		return mgr;
	}

	public static IBusinessLogicTaskUDUi getBusinessLogicTaskUDUi(){
		IBusinessLogicTaskUDUi mgr =  App.getMgrImplementationFromInterface(IBusinessLogicTaskUDUi.class);
		return mgr;
	}


}
