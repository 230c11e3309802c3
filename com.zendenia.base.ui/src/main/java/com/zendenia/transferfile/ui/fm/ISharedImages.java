/*
 * Holds the plug-in relative icon paths, both under icons/, used by the fm task UI.
 */
package com.zendenia.transferfile.ui.fm;

public interface ISharedImages {

	/* image paths */
	public final static String ICON_PATH  = "icons/";

	public final static String IMG_FM = ICON_PATH+"obj/tsk/tsk_fm.png";

	public final static String IMG_FM_32 = ICON_PATH+"obj/tsk/tsk_fm_32.png";
}
