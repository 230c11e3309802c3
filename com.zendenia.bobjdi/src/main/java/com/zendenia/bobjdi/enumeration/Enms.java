package com.zendenia.bobjdi.enumeration;

import com.zendenia.core.enumeration.EnmType;

/**
 * Enumeration class for Sap Business Objects DI elements 
 *
 */
public class Enms
{
	
	/**
	 * Business Objects DI task enumeration type
	 */
	public static final EnmType TASK_BOBJ_DI = new EnmType( 1012, "Task Bobj DI", true);

	/**
	 * Business Objects DI Configuration enumeration type
	 */
	public static final EnmType CONFIG_BOBJ_DI = new EnmType( 3005, "Config Bobj DI", true);
	
	
	/**
	 * Business Objects DI Global Variable type
	 */
	public static final EnmType GLOBAL_VAR_BOBJ_DI = new EnmType( 6002, "Global Var Bobj Di", true);
}
