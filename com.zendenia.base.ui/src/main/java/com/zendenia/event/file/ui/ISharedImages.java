/*
 * Icon paths relative to the plugin root, each built by putting ICON_PATH in front of a file path.
 */
package com.zendenia.event.file.ui;

public interface ISharedImages {
	public static final String ICON_PATH = "icons/";

	public static final String IMG_EVENT_FILE = ICON_PATH+"obj/evn/evt_fle.gif";

	public static final String IMG_EVENT_FILE_UNIT =ICON_PATH+"obj/evn/evt_fle_unt.gif";

	public static final String IMG_EVENT_FILE_UNIT_32 =ICON_PATH+"obj/evn/evt_fle_unt_32.gif";
	
	public static final String IMG_CALENDAR = ICON_PATH+"calendar.png";
}
