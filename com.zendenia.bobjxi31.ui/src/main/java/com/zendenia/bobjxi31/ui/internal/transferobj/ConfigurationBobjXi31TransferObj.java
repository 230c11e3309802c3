package com.zendenia.bobjxi31.ui.internal.transferobj;

import com.zendenia.bobjxi31.configuration.bo.ObjConfigurationBobjXi31;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.internal.transferobj.ConfigurationTransferObj;

/**
 * Narrows ConfigurationTransferObj to ObjConfigurationBobjXi31 and its subtypes. All construction
 * is left to the superclass.
 */
public class ConfigurationBobjXi31TransferObj<T extends ObjConfigurationBobjXi31>
		extends ConfigurationTransferObj<T> {

	public ConfigurationBobjXi31TransferObj(T object) throws AgileException {

		super(object);
	}

}
