/*
 * Plugin-relative icon paths; the task icon path is built on ICON_PATH.
 */
package com.zendenia.bobj31ds.ui;

public interface ISharedImagesBobj31Ds {
	
	public final static String ICON_PATH = "icons/";
	
	public final static String IMG_BOBJ31_DS = ICON_PATH + "obj/tsk/tsk_bobj31Ds.png";
}
