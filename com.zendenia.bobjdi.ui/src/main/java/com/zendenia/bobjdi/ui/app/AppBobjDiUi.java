package com.zendenia.bobjdi.ui.app;

import com.zendenia.bobjdi.ui.internal.IBusinessLogicBobjDiUi;
import com.zendenia.bobjdi.ui.internal.IConfigurationBobjDiUiMgr;
import com.zendenia.bobjdi.ui.internal.ITaskBobjDiUiMgr;
import com.zendenia.bobjdi.ui.internal.IValidationBobjDiUiMgr;
import com.zendenia.core.App;

/**
 * <p><b>AppBobjDiUi</b> is the application object for the UI BobjDi Module
 * <p>This class is a facade for accessing Mgr Interfaces for external modules.
 */
public class AppBobjDiUi
{
	/**
	 * Gets the mgr specifically for Tasks.
	 * @return The ITaskBobjDiUiMgr
	 */
	public static ITaskBobjDiUiMgr getTaskBobjDiUiMgr()
	{
		// The cast throws ClassCastException if the object registered for this interface does not
		// implement it.
		return App.getMgrImplementationFromInterface(ITaskBobjDiUiMgr.class);
	}

	/**
	 * Gets the mgr specifically for Configurations.
	 * @return The IConfigurationBobjDiUiMgr
	 */
	public static IConfigurationBobjDiUiMgr getConfigurationBobjDiUiMgr()
	{
		return App.getMgrImplementationFromInterface(IConfigurationBobjDiUiMgr.class);
	}

	/**
	 * Gets the mgr specifically for Validation.
	 * @return The IValidationBobjDiUiMgr
	 */
	public static IValidationBobjDiUiMgr getValidationBobjDiUiMgr()
	{
		return App.getMgrImplementationFromInterface(IValidationBobjDiUiMgr.class);
	}

	/**
	 * Gets the mgr specifically for Business Logic.
	 * @return The IBusinessLogicBobjDiUi
	 */
	public static IBusinessLogicBobjDiUi getBusinessLogicBobjDiUi()
	{
		// Most callers fetch this on every use. TaskBobjDiEditorRefreshAction is the exception: it
		// keeps the instance it got in its constructor.
		return App.getMgrImplementationFromInterface(IBusinessLogicBobjDiUi.class);
	}

}
