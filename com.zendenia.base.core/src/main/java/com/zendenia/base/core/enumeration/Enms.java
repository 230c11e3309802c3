/*
 * Type constants for this module's task, event and configuration kinds, each an EnmType with a
 * numeric key and a display name. Each group has its own thousand: tasks use 1002 to 1009, events
 * 2006 and 2007, configurations 3001 and 3002. A new entry should take an unused key in its
 * group's range.
 */
package com.zendenia.base.core.enumeration;

import com.zendenia.core.enumeration.EnmType;

public class Enms {
	public static final EnmType TASK_USER_DEFINED = new EnmType(1002, "Task User Defined");
	public static final EnmType TASK_DELAY = new EnmType(1003, "Task Delay");
	public static final EnmType TASK_OS = new EnmType(1004, "Task OS");
	public static final EnmType TASK_TRIGGER = new EnmType(1005, "Task Trigger");
	public static final EnmType TASK_FTP = new EnmType(1006, "Task FTP");
	public static final EnmType TASK_FILE_MANIPULATION = new EnmType(1007, "Task File Manipulation");
	public static final EnmType TASK_EMAIL = new EnmType(1008, "Task Email");
	public static final EnmType TASK_FILE_NOTIFICATION = new EnmType(1009, "Task File Notification");
	
	public static final EnmType EVENT_FILE = new EnmType(2006, "Event File");
	public static final EnmType EVENT_VARIABLE = new EnmType(2007, "Event Variable");
	
	public static final EnmType CONFIG_SMTP = new EnmType(3001, "Config SMTP");
	public static final EnmType CONFIG_FTP = new EnmType(3002, "Config FTP");
}
