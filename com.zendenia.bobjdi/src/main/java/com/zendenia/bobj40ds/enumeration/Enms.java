package com.zendenia.bobj40ds.enumeration;

import com.zendenia.core.enumeration.EnmType;

/**
 * Enumeration class for SAP Business Objects Data Services 4.x elements
 */
public class Enms
{
	public static final EnmType TASK_BOBJ_40DS = new EnmType( 1040, "Task Bobj 40 DS", true);

	public static final EnmType CONFIG_BOBJ_40DS = new EnmType( 3040, "Config Bobj 40 DS", true);

	public static final EnmType GLOBAL_VAR_BOBJ_40DS = new EnmType( 6040, "Global Var Bobj 40 Ds", true);
}
