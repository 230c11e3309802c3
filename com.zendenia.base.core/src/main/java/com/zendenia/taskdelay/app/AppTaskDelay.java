/*
 * Static lookups that return the registered implementations of the TaskDelay validation and
 * business-logic interfaces through App.getMgrImplementationFromInterface. This class keeps no
 * state of its own.
 */
package com.zendenia.taskdelay.app;

import com.zendenia.core.App;
import com.zendenia.taskdelay.businesslogic.IBusinessLogicTaskDelay;
import com.zendenia.taskdelay.validation.IValidationTaskDelayMgr;

public class AppTaskDelay {

	public static IValidationTaskDelayMgr getValidationTaskDelayMgr() {
		return App.getMgrImplementationFromInterface(IValidationTaskDelayMgr.class);
	}

	public static IBusinessLogicTaskDelay getBusinessLogicTaskDelay() {
		return App.getMgrImplementationFromInterface(IBusinessLogicTaskDelay.class);
	}

}
