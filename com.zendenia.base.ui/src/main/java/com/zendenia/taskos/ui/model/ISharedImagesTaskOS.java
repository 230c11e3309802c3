/*
 * Icon paths for OS task execution units, relative to the plugin's icon folder.
 */
package com.zendenia.taskos.ui.model;

public interface ISharedImagesTaskOS {
	String ICON_PATH = "icons/";

	// Unit Core Icons

	String IMG_EXECUTION_UNIT_OS = ICON_PATH + "obj/tsk/exe_os.gif";
	String IMG_EXECUTION_UNIT_OS_32 = ICON_PATH + "obj/tsk/exe_os_32.gif";
}
