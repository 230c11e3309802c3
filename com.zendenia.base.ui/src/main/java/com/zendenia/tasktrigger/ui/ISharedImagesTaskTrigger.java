/*
 * Plugin-relative icon paths for trigger tasks, in a normal and a 32 variant.
 */
package com.zendenia.tasktrigger.ui;

public interface ISharedImagesTaskTrigger {
	final String ICON_PATH = "icons/";
	final String IMG_TASK_TRIGGER = ICON_PATH + "obj/tsk/tsk_trigger.png";
	final String IMG_TASK_TRIGGER_32 = ICON_PATH + "obj/tsk/tsk_trigger_32.png";
}
