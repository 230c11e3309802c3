package com.zendenia.ssis.enumeration;

import com.zendenia.core.enumeration.EnmType;

/**
 * Type code of the SSIS plug-in, in the 100x range of tasks.
 */
public class Enms {
	public static final EnmType TASK_SSIS = new EnmType(1011, "Task SSIS", true);
}
