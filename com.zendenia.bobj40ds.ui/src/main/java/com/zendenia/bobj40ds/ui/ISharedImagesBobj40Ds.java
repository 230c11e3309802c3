/*
 * Icon path constants; the task icon path is built on the shared icon folder prefix.
 */
package com.zendenia.bobj40ds.ui;

public interface 
ISharedImagesBobj40Ds 
{
	public static final String ICON_PATH = "icons/"; 

	public static final String IMG_BOBJ40_DS  = 
			ICON_PATH 
			  + "obj/tsk/tsk_bobj40Ds.png";
}
