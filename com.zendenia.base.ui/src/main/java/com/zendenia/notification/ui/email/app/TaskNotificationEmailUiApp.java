/*
 * Gives static access to the four email-notification UI managers: task manager, validation
 * manager, business logic and SMTP configuration manager. Each getter asks
 * App.getMgrImplementationFromInterface for the implementation it resolves for that interface, and
 * this class keeps no reference, so every call repeats the lookup. The editors and refresh actions
 * in this package use the business logic getter to save and reload transfer objects.
 */
package com.zendenia.notification.ui.email.app;

import com.zendenia.core.App;
import com.zendenia.notification.ui.email.internal.IBusinessLogicTaskNotificationEmailUi;
import com.zendenia.notification.ui.email.internal.IConfigurationSmtpUiMgr;
import com.zendenia.notification.ui.email.internal.ITaskNotificationEmailUiMgr;
import com.zendenia.notification.ui.email.internal.IValidationTaskNotificationEmailUiMgr;

public class TaskNotificationEmailUiApp 
{
	public static ITaskNotificationEmailUiMgr getTaskNotificationEmailUiMgr()
	{
		return App.getMgrImplementationFromInterface(ITaskNotificationEmailUiMgr.class);
	}
	
	public static IValidationTaskNotificationEmailUiMgr getValidationTaskNotificationEmailUiMgr()
	{
		return App.getMgrImplementationFromInterface(IValidationTaskNotificationEmailUiMgr.class);
	}
	
	public static IBusinessLogicTaskNotificationEmailUi getBusinessLogicTaskNotificationEmailUi()
	{
		return App.getMgrImplementationFromInterface(IBusinessLogicTaskNotificationEmailUi.class);
	}
	
	public static IConfigurationSmtpUiMgr getConfigurationSmtpUiMgr()
	{
		return App.getMgrImplementationFromInterface(IConfigurationSmtpUiMgr.class);
	}
}
