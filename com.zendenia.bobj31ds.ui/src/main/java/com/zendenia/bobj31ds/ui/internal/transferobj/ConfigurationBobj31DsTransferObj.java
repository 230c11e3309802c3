/*
 * Transfer object for a Data Services 3.1 configuration. It adds nothing to
 * ConfigurationTransferObj and only narrows the object type to ObjConfigurationBobj31Ds or a
 * subclass.
 */
package com.zendenia.bobj31ds.ui.internal.transferobj;

import com.zendenia.bobj31ds.configuration.bo.ObjConfigurationBobj31Ds;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.internal.transferobj.ConfigurationTransferObj;

public class ConfigurationBobj31DsTransferObj<T extends ObjConfigurationBobj31Ds> extends ConfigurationTransferObj<T> {

	public ConfigurationBobj31DsTransferObj(T obj) throws AgileException {
		super(obj);
	}
}
