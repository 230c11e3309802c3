/*
 * Holds plug-in relative icon paths, all built on the shared "icons/" prefix; the task editor
 * passes IMG_BOBJ_XI_31 to Util.getImageFromPlugin to load its title image.
 */
package com.zendenia.bobjxi31.ui;

/**
 * Interface icons names.
 */
public interface ISharedImagesBobjXi31 {
	
	String ICON_PATH = "icons/";
	String IMG_BOBJ_XI_31 = ICON_PATH + "obj/tsk/tsk_bobjXi31.png";
	String IMG_BOBJ_XI_31_32 = ICON_PATH + "obj/tsk/tsk_bobjXi31_32.png";
	
	// Types
	String IMG_DESKI = ICON_PATH + "type/deski.gif";
	String IMG_WEBI = ICON_PATH + "type/webi.gif";
	String IMG_CRYSTAL_REPORT = ICON_PATH + "type/report.gif";
	String IMG_TEXT = ICON_PATH + "type/txt.gif";
	String IMG_FOLDER = ICON_PATH + "type/folder.gif";
}
