/*
 * Holds icon paths for email notification images, each under the icons folder, in a plain and a
 * _32 variant.
 */
package com.zendenia.notification.ui.email;

public interface ISharedImagesNotificationEmail
{
	public String ICON_PATH = "icons/";

	public String IMG_NOTIFICATION_EMAIL = ICON_PATH + "obj/exe/exe_notification_email.png";
	public String IMG_NOTIFICATION_EMAIL_32 = ICON_PATH + "obj/exe/exe_notification_email_32.png";

}
