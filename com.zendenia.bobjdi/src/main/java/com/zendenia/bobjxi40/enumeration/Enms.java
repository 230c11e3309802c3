/*
 * Holds the type constants of the XI 4.0 elements: task, configuration, prompt and prompt value,
 * each built from a numeric code, a display name and a flag.
 */
package com.zendenia.bobjxi40.enumeration;

import com.zendenia.core.enumeration.EnmType;

/**
 * Enumeration class for SAP Business Objects XI 4.0 elements
 */
public class Enms {

	public static final EnmType TASK_BOBJ_XI_40 = new EnmType(1016, "Task Bobj XI 40", true);

	public static final EnmType CONFIG_BOBJ_XI_40 = new EnmType(3009, "Config Bobj XI 40", true);

	public static final EnmType PROMPT_BOBJ_XI_40 = new EnmType(6005, "Prompt Bobj XI 40", true);

	public static final EnmType PROMPT_VALUE_BOBJ_XI_40 = new EnmType(6006, "Prompt Value Bobj XI 40", true);
}
