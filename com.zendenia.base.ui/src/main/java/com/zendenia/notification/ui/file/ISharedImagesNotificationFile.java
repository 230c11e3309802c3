/*
 * Holds plugin-relative paths of the file-notification icon in two variants, which the editor
 * loads as images.
 */
package com.zendenia.notification.ui.file;

/**
 * contains constants for images.
 */
public interface ISharedImagesNotificationFile {

	final static String ICON_PATH = "icons/";

	public static final String IMG_NOTIFICATION_FILE = "icons/obj/exe/exe_notification_file.png";
	public static final String IMG_NOTIFICATION_FILE_32 = "icons/obj/exe/exe_notification_file_32.png";


}
