package com.zendenia.bobjxi31.ui.app;

import com.zendenia.bobjxi31.ui.internal.IBusinessLogicBobjXi31Ui;
import com.zendenia.bobjxi31.ui.internal.IConfigurationBobjXi31UiMgr;
import com.zendenia.bobjxi31.ui.internal.ITaskBobjXi31UiMgr;
import com.zendenia.bobjxi31.ui.internal.IValidationBobjXi31UiMgr;
import com.zendenia.core.App;

/**
 * I use this class to access to the management mechanism for "BobjXi31Ui".
 */
public class AppBobjXi31Ui {

	/**
	 * Retrieves a task for SAP Business Objects XI 3.1 version manager.
	 * 
	 * @return A task manager.
	 */
	public static ITaskBobjXi31UiMgr getTaskBobjXi31UiMgr() {
		// Each getter casts whatever App returns for the interface, so an implementation of
		// another type fails here with a ClassCastException.
		return App.getMgrImplementationFromInterface(ITaskBobjXi31UiMgr.class);
	}
	
	/**
	 * Retrieves a configuration for SAP Business Objects XI 3.1 version manager.
	 * 
	 * @return A configuration manager.
	 */
	public static IConfigurationBobjXi31UiMgr getConfigurationBobjXi31UiMgr() {
		return App.getMgrImplementationFromInterface(IConfigurationBobjXi31UiMgr.class);
	}
	
	/**
	 * Retrieves a validation mechanism for the "BobjXi31Ui" project.
	 * 
	 * @return Retrieves a validation mechanism for the "BobjXi31Ui" project.
	 */
	public static IValidationBobjXi31UiMgr getValidationBobjXi31UiMgr() {
		return App.getMgrImplementationFromInterface(IValidationBobjXi31UiMgr.class);
	}
	
	/**
	 * Retrieves a BobjXi31 business logic Ui manager.
	 * 
	 * @return BobjXi31 business logic Ui manager.
	 */
	public static IBusinessLogicBobjXi31Ui getBusinessLogicBobjXi31Ui() {
		// Both editors and both refresh actions in this plugin go through this getter for saving,
		// reloading and comparing.
		return App.getMgrImplementationFromInterface(IBusinessLogicBobjXi31Ui.class);
	}

}
