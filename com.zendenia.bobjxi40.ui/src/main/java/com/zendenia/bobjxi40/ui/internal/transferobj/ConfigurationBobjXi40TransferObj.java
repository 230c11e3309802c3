/*
 * Typed transfer object for configurations; the bound limits T to ObjConfigurationBobjXi40 and its
 * subtypes, and all construction is done by the superclass.
 */
package com.zendenia.bobjxi40.ui.internal.transferobj;

import com.zendenia.bobjxi40.configuration.bo.ObjConfigurationBobjXi40;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.internal.transferobj.ConfigurationTransferObj;

public class ConfigurationBobjXi40TransferObj<T extends ObjConfigurationBobjXi40>
		extends ConfigurationTransferObj<T> {

	public ConfigurationBobjXi40TransferObj(T object) throws AgileException {

		super(object);
	}

}
