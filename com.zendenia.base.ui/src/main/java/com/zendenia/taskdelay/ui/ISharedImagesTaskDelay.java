/*
 * Icon paths for the delay task, relative to the bundle root and built from one shared prefix.
 */
package com.zendenia.taskdelay.ui;

public interface ISharedImagesTaskDelay {

	static final String ICON_PATH = "icons/";

	static final String IMG_TASK_DELAY = ICON_PATH + "obj/tsk/tsk_delay.png"; //$NON-NLS-1$

	static final String IMG_TASK_DELAY_32 = ICON_PATH + "obj/tsk/tsk_delay_32.png"; //$NON-NLS-1$

}
