/*
 * Holds the relative image paths used by this plug-in's editors and views; every constant is built
 * by prefixing ICON_PATH, so moving the icon folder only means changing that one value.
 */
package com.zendenia.bobjxi40.ui;

public interface ISharedImagesBobjXi40 {

	public static final String ICON_PATH = "icons/";

	public static final String IMG_BOBJ_XI_40		= ICON_PATH + "obj/tsk/tsk_bobjXi40.png";
	public static final String IMG_BOBJ_XI_40_32	= ICON_PATH + "obj/tsk/tsk_bobjXi40_32.png";
	
	public static final String IMG_DESKI				= ICON_PATH + "type/deski.gif";
	public static final String IMG_WEBI					= ICON_PATH + "type/webi.gif";
	public static final String IMG_CRYSTAL_REPORT		= ICON_PATH + "type/report.gif";
	
	public static final String IMG_TEXT				= ICON_PATH + "type/txt.gif";
	public static final String IMG_FOLDER				= ICON_PATH + "type/folder.gif";
	
}
