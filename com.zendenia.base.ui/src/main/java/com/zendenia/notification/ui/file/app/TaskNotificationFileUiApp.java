/*
 * Static access points that fetch the registered implementations of the three file-notification UI
 * manager interfaces from App, so callers never hold a concrete class.
 */
package com.zendenia.notification.ui.file.app;

import com.zendenia.core.App;
import com.zendenia.notification.ui.file.internal.IBusinessLogicTaskNotificationFileUi;
import com.zendenia.notification.ui.file.internal.ITaskNotificationFileUiMgr;
import com.zendenia.notification.ui.file.internal.IValidationTaskNotificationFileUiMgr;

public class TaskNotificationFileUiApp {

	/**
	 * Each call asks App again and nothing is cached here.
	 */
	public static ITaskNotificationFileUiMgr getTaskNotificationFileUiMgr() {
		return App.getMgrImplementationFromInterface(ITaskNotificationFileUiMgr.class);
	}
	
	public static IValidationTaskNotificationFileUiMgr getValidationTaskNotificationFileUiMgr() {
		return App.getMgrImplementationFromInterface(IValidationTaskNotificationFileUiMgr.class);
	}
	
	public static IBusinessLogicTaskNotificationFileUi getBusinessLogicTaskNotificationFileUi() {
		return App.getMgrImplementationFromInterface(IBusinessLogicTaskNotificationFileUi.class);
	}

}
