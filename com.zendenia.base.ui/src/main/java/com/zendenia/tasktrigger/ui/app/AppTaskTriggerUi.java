/*
 * Static access points to the three trigger-task UI managers. Each call resolves the
 * implementation registered for the interface through App, and nothing is cached here.
 */
package com.zendenia.tasktrigger.ui.app;

import com.zendenia.core.App;
import com.zendenia.tasktrigger.ui.internal.IBusinessLogicTaskTriggerUi;
import com.zendenia.tasktrigger.ui.internal.ITaskTriggerUiMgr;
import com.zendenia.tasktrigger.ui.internal.IValidationTaskTriggerUiMgr;

public class AppTaskTriggerUi {

	public static ITaskTriggerUiMgr getTaskTriggerUiMgr() {
		return App.getMgrImplementationFromInterface(ITaskTriggerUiMgr.class);
	}

	public static IValidationTaskTriggerUiMgr getValidationTaskTriggerUiMgr() {
		return App.getMgrImplementationFromInterface(IValidationTaskTriggerUiMgr.class);
	}

	/**
	 * The editor's save and the refresh action both reach the trigger business logic through this.
	 */
	public static IBusinessLogicTaskTriggerUi getBusinessLogicTaskTriggerUi() {
		return App.getMgrImplementationFromInterface(IBusinessLogicTaskTriggerUi.class);
	}
}
