package com.zendenia.event.variable.ui;

/**
 * Image paths relative to the plug-in, as passed to Util.getImageFromPlugin; every one is built on
 * ICON_PATH.
 */
public interface ISharedImages {
	/** The base path for all icons */
	public static final String ICON_PATH = "icons/";

	/** The variable image */
	public static final String IMG_EVENT_VARIABLE = ICON_PATH + "obj/evn/evt_var.png"; //$NON-NLS-1$

	/** The variable entry image */
	public static final String IMG_EVENT_VARIABLE_UNIT = ICON_PATH + "obj/evn/evt_var_unt.png"; //$NON-NLS-1$

	public static final String IMG_EVENT_VARIABLE_UNIT_32 = ICON_PATH + "obj/evn/evt_var_unt_32.png"; //$NON-NLS-1$

}
