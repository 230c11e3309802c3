/*
 * Static access points that resolve the notification business logic, its internal variant and the
 * notification manager through App, keyed by interface class; nothing is cached here, so each call
 * repeats the lookup.
 */
package com.zendenia.notification;

import com.zendenia.core.App;
import com.zendenia.notification.businesslogic.IBusinessLogicNotification;
import com.zendenia.notification.businesslogic.IBusinessLogicNotificationInternal;

public class NotificationApp {
	
	public static IBusinessLogicNotification getBusinessLogic() {
		IBusinessLogicNotification mgr = App.getMgrImplementationFromInterface(IBusinessLogicNotification.class);
        return mgr;
	}

	public static INotificationMgr getNotificationMgr() {
		INotificationMgr mgr = App.getMgrImplementationFromInterface(INotificationMgr.class);
        return mgr;
	}

	public static IBusinessLogicNotificationInternal getBusinessLogicInternal() {
		return App.getMgrImplementationFromInterface(IBusinessLogicNotificationInternal.class);
	}
}
