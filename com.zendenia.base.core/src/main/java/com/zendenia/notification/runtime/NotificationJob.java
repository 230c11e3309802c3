/*
 * Base class for the notification jobs. It holds the business-logic service, which is null until
 * injected with setBusinessLogicMgr; EmailNotificationJob needs it to look up its SMTP
 * configuration.
 */
package com.zendenia.notification.runtime;

import com.zendenia.core.executionUnit.runtime.TaskJob;
import com.zendenia.core.instance.bo.ExecutionUnitInstance;
import com.zendenia.notification.businesslogic.IBusinessLogicNotification;

public abstract class NotificationJob extends TaskJob {
	private IBusinessLogicNotification businessLogic; 
	
	public NotificationJob(final ExecutionUnitInstance instance) {
		super(instance);
		this.fetchLogProvider().logObjectCreation(this);
	}
	
	public IBusinessLogicNotification getBusinessLogicNotification() {
		return businessLogic;
	}

	public void setBusinessLogicMgr(final IBusinessLogicNotification businessLogic) {
		this.businessLogic = businessLogic;
	}

}
