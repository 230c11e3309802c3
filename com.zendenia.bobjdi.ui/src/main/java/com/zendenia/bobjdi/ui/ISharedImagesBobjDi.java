package com.zendenia.bobjdi.ui;

/**
 * <p><b>ISharedImages</b> contains all path locations related to images used in the AgileBobjDi UI Plug-in.
 */
public interface ISharedImagesBobjDi
{
	/**
	 * All paths are relative to the plug-in root and share ICON_PATH as their prefix.
	 */
	public static final String
	ICON_PATH = "icons/",
	IMG_BOBJ_DI = ICON_PATH + "obj/tsk/tsk_bobjDi.png",
	IMG_BOBJ_DI_32 = ICON_PATH + "obj/tsk/tsk_bobjDi_32.png";
}
