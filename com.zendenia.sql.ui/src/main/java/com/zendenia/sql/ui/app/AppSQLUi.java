/*
 * Static lookups that ask App for whatever implementation is registered for the SQL UI manager,
 * validation manager and business logic interfaces, so callers depend only on those interfaces.
 */
package com.zendenia.sql.ui.app;

import com.zendenia.core.App;
import com.zendenia.sql.ui.internal.IBusinessLogicSQLUi;
import com.zendenia.sql.ui.internal.ISQLUiMgr;
import com.zendenia.sql.ui.internal.IValidationSQLUiMgr;

public class AppSQLUi {
	
	public static ISQLUiMgr getSQLUiMgr(){
		return App.getMgrImplementationFromInterface(ISQLUiMgr.class);
	}
	
	public static IValidationSQLUiMgr getValidationSQLUiMgr(){
		return App.getMgrImplementationFromInterface(IValidationSQLUiMgr.class);
	}
	
	public static IBusinessLogicSQLUi getBusinessLogicSQLUi(){
		return App.getMgrImplementationFromInterface(IBusinessLogicSQLUi.class);
	}
	
}
