/*
 * Wraps an SQL configuration object for the UI transfer layer and carries an extra check set of
 * drivers alongside it.
 */
package com.zendenia.sql.ui.internal.transferobj;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.sql.bo.ObjConfigurationSQL;
import com.zendenia.ui.internal.IObjCheckSet;
import com.zendenia.ui.internal.transferobj.ConfigurationTransferObj;

public class ConfigurationSQLTransferObj<T extends ObjConfigurationSQL> extends ConfigurationTransferObj<T>{
	/**
	 * Stays null until setDrivers is called; the constructor does not set it.
	 */
	private IObjCheckSet drivers;
	
	public ConfigurationSQLTransferObj(T object) throws AgileException {
		super(object);
	}

	public IObjCheckSet getDrivers() {
		return drivers;
	}
	
	public void setDrivers(IObjCheckSet objCheckSet) {
		this.drivers = objCheckSet;
	}

}
