/*
 * Narrows the generic ConfigurationTransferObj to ObjConfigurationBobjDi and its subtypes without
 * adding state or behaviour; the constructor hands the object straight to the superclass.
 */
package com.zendenia.bobjdi.ui.internal.transferobj;

import com.zendenia.bobjdi.configuration.bo.ObjConfigurationBobjDi;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.internal.transferobj.ConfigurationTransferObj;

public class ConfigurationBobjDiTransferObj <T extends ObjConfigurationBobjDi> extends
		ConfigurationTransferObj<T> {

	public ConfigurationBobjDiTransferObj(T obj) throws AgileException {
		super(obj);
	}

}
