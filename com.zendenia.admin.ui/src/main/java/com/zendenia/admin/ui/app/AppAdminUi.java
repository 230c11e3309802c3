/*
 * Static accessors that look up the registered implementations of the admin UI business logic and
 * manager interfaces through App, keyed by interface type.
 */
package com.zendenia.admin.ui.app;

import com.zendenia.admin.ui.internal.IAdminUiMgr;
import com.zendenia.admin.ui.internal.IBusinessLogicAdminUi;
import com.zendenia.core.App;

public class AppAdminUi {

	public static IBusinessLogicAdminUi getBusinessLogicAdminUi() {
		return App.getMgrImplementationFromInterface(IBusinessLogicAdminUi.class);
	}
	
	public static IAdminUiMgr getAdminUiMgr() {
		return App.getMgrImplementationFromInterface(IAdminUiMgr.class);
	}
}
