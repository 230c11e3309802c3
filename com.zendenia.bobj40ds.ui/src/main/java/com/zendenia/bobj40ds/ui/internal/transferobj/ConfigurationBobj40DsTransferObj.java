package com.zendenia.bobj40ds.ui.internal.transferobj;

import com.zendenia.bobj40ds.configuration.bo.ObjConfigurationBobj40Ds;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.internal.transferobj.ConfigurationTransferObj;

/**
 * Narrows the generic configuration transfer object to the Data Services 4.x configuration.
 */
public class ConfigurationBobj40DsTransferObj<T extends ObjConfigurationBobj40Ds> extends ConfigurationTransferObj<T> {

	public ConfigurationBobj40DsTransferObj(T obj) throws AgileException {
		super(obj);
	}
}
