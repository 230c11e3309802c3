/*
 * Holds plugin-relative paths of the SQL UI icons, each formed by prefixing a file name with the
 * shared icons folder; the SQL editors pass these paths to Util.getImageFromPlugin.
 */
package com.zendenia.sql.ui;

public interface ISharedImages {
	
	/**
	 * The trailing slash is required because every image constant appends a bare file name
	 * directly to this prefix.
	 */
	String ICON_PATH = "icons/";
	
	String IMG_EVENT_SQL = ICON_PATH + "evt_sql.png";
	
	String IMG_EVENT_SQL_UNIT = ICON_PATH + "evt_sql_unt.png";
	String IMG_EVENT_SQL_UNIT_32 = ICON_PATH + "evt_sql_unt_32.png";
	
	String IMG_TASK_SQL = ICON_PATH + "tsk_sql_unt.png";
	String IMG_TASK_SQL_32 = ICON_PATH + "tsk_sql_unt_32.png";
	
	String IMG_CONFIG_LVL2 = ICON_PATH + "cfg_lvl2.png";
	String IMG_CONFIG_SQL_LVL3 = ICON_PATH + "cfg_sql_lvl3.png";
	
	String IMG_SQL_GENERATOR = ICON_PATH + "sql_generator.png";

}
