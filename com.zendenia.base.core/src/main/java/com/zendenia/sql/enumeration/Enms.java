package com.zendenia.sql.enumeration;

import com.zendenia.core.enumeration.EnmType;

/**
 * Object types of the SQL plug-in, in the thousands of their kind (tasks 100x, events 200x,
 * configurations 300x, list generators 400x).
 */
public class Enms {
	public static final EnmType TASK_SQL = new EnmType(1010, "Task SQL", true);
	public static final EnmType EVENT_SQL = new EnmType(2008, "Event SQL", true);
	public static final EnmType CONFIG_SQL = new EnmType(3003, "Config SQL", true);
	public static final EnmType SQL_GENERATOR = new EnmType(4003, "SQL Generator", true);
}
