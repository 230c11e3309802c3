/*
 * Holds a repository connection and a drivers check set. Because it extends BaseTransferObj
 * directly, it has no cloned load and no tracked collections, and setDrivers accepts null.
 */
package com.zendenia.ui.internal.transferobj;

import com.zendenia.core.repository.bo.Connection;
import com.zendenia.ui.internal.IObjCheckSet;

public class RepositoryTransferObj<T extends Connection> extends BaseTransferObj<T>{
	
	private IObjCheckSet drivers;
	
	public RepositoryTransferObj(T connection) {
		super(connection);
	}


	public IObjCheckSet getDrivers() {
		return drivers;
	}

	public void setDrivers(IObjCheckSet objCheckSet) {
		this.drivers = objCheckSet;
	}

}
