/*
 * Icon path constants for user-defined tasks, each built on the shared icon folder.
 */
package com.zendenia.taskud.ui;

public interface ISharedImages {
	    // Path to icons
	    String ICON_PATH = "icons/";
	    
	   String IMG_TASK_UD				= ICON_PATH + "obj/tsk/tsk_ud.png";
	   String IMG_TASK_UD32				= ICON_PATH + "obj/tsk/tsk_ud_32.png";

}
