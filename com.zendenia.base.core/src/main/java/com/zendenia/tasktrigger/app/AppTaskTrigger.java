/*
 * Static access points that ask App for the registered implementation of each task trigger
 * interface. Callers get the trigger manager, its validation manager and its business logic
 * without wiring them themselves.
 */
package com.zendenia.tasktrigger.app;

import com.zendenia.core.App;
import com.zendenia.tasktrigger.ITaskTriggerMgr;
import com.zendenia.tasktrigger.businesslogic.IBusinessLogicTaskTrigger;
import com.zendenia.tasktrigger.validation.IValidationTaskTriggerMgr;

public class AppTaskTrigger
{
	public static ITaskTriggerMgr getTaskTriggerMgr()
	{
		return App.getMgrImplementationFromInterface(ITaskTriggerMgr.class);
	}
	
	public static IValidationTaskTriggerMgr getValidationTaskTriggerMgr()
	{
		return App.getMgrImplementationFromInterface(IValidationTaskTriggerMgr.class);
	}

	public static IBusinessLogicTaskTrigger getBusinessLogicTaskTrigger()
	{
		return App.getMgrImplementationFromInterface(IBusinessLogicTaskTrigger.class);
	}
	
}
