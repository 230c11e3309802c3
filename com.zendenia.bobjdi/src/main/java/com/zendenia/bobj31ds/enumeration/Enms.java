package com.zendenia.bobj31ds.enumeration;

import com.zendenia.core.enumeration.EnmType;

/**
 * Enumeration class for SAP Business Objects Data Services 3.1 elements
 */
public class Enms
{
	public static final EnmType TASK_BOBJ_31DS = new EnmType( 1031, "Task Bobj 31 DS", true);

	public static final EnmType CONFIG_BOBJ_31DS = new EnmType( 3031, "Config Bobj 31 DS", true);

	public static final EnmType GLOBAL_VAR_BOBJ_31DS = new EnmType( 6031, "Global Var Bobj 31 Ds", true);
}
