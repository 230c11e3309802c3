/*
 * Static lookup points for the delay-task UI managers. Each getter asks App for the implementation
 * registered under its interface, so callers reach them by interface and don't construct them.
 */
package com.zendenia.taskdelay.ui.app;

import com.zendenia.core.App;
import com.zendenia.taskdelay.ui.internal.IBusinessLogicTaskDelayUi;
import com.zendenia.taskdelay.ui.internal.ITaskDelayUiMgr;
import com.zendenia.taskdelay.ui.internal.IValidationTaskDelayUiMgr;

public class AppTaskDelayUi {

	public static ITaskDelayUiMgr getTaskDelayUiMgr() {

		return App
				.getMgrImplementationFromInterface(ITaskDelayUiMgr.class);

	}

	public static IValidationTaskDelayUiMgr getValidationTaskDelayUiMgr() {

		return App
				.getMgrImplementationFromInterface(IValidationTaskDelayUiMgr.class);

	}

	public static IBusinessLogicTaskDelayUi getBusinessLogicTaskDelayUi() {

		return App
				.getMgrImplementationFromInterface(IBusinessLogicTaskDelayUi.class);

	}
}
