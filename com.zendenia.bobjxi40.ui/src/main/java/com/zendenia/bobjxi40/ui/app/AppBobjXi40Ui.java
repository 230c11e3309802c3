/*
 * Gives static access to the four managers of this UI plug-in, each fetched through
 * App.getMgrImplementationFromInterface by its interface type, so callers depend on the interfaces
 * rather than on concrete classes.
 */
package com.zendenia.bobjxi40.ui.app;

import com.zendenia.bobjxi40.ui.internal.IBusinessLogicBobjXi40Ui;
import com.zendenia.bobjxi40.ui.internal.IConfigurationBobjXi40UiMgr;
import com.zendenia.bobjxi40.ui.internal.ITaskBobjXi40UiMgr;
import com.zendenia.bobjxi40.ui.internal.IValidationBobjXi40UiMgr;
import com.zendenia.core.App;

public class AppBobjXi40Ui {

	public static ITaskBobjXi40UiMgr getTaskBobjXi40UiMgr(){		
		// Resolved on every call; nothing is cached in this class.
		return App.getMgrImplementationFromInterface(ITaskBobjXi40UiMgr.class);
	}

	public static IConfigurationBobjXi40UiMgr getConfigurationBobjXi40UiMgr(){		
		return App.getMgrImplementationFromInterface(IConfigurationBobjXi40UiMgr.class);
	}

	public static IValidationBobjXi40UiMgr getValidationBobjXi40UiMgr(){		
		return App.getMgrImplementationFromInterface(IValidationBobjXi40UiMgr.class);
	}
	
	public static IBusinessLogicBobjXi40Ui getBusinessLogicBobjXi40Ui(){		
		return App.getMgrImplementationFromInterface(IBusinessLogicBobjXi40Ui.class);
	}
	
}
