/*
 * Declares the extension's four object types for tasks, configurations, prompts and prompt values,
 * each an EnmType with its own numeric key, name and flag.
 */
package com.zendenia.bobjxi31.enumeration;

import com.zendenia.core.enumeration.EnmType;

/**
 * Enumeration class for SAP Business Objects XI 3.1 elements
 */
public class Enms {

	public static final EnmType TASK_BOBJ_XI_31 = new EnmType(1015, "Task Bobj XI 31", true);

	public static final EnmType CONFIG_BOBJ_XI_31 = new EnmType(3008, "Config Bobj XI 31", true);

	public static final EnmType PROMPT_BOBJ_XI_31 = new EnmType(6003, "Prompt Bobj XI 31", true);

	public static final EnmType PROMPT_VALUE_BOBJ_XI_31 = new EnmType(6004, "Prompt Value Bobj XI 31", true);
}
