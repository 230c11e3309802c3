/*
 * Wraps an SQL event for the UI transfer layer and carries a check set of configurations alongside
 * it.
 */
package com.zendenia.sql.ui.internal.transferobj;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.sql.bo.ObjEventSQL;
import com.zendenia.ui.internal.IObjCheckSet;
import com.zendenia.ui.internal.transferobj.EventCustomTransferObj;

public class EventSQLTransferObj extends EventCustomTransferObj<ObjEventSQL>{
	/**
	 * Null until setConfigs runs; UiProviderEventSQL.openEditor calls methods on it without a null
	 * check.
	 */
	private IObjCheckSet configs;
	

	public EventSQLTransferObj(ObjEventSQL object) throws AgileException{
		super(object);
	}

	public IObjCheckSet getConfigs() {
		return configs;
	}

	public void setConfigs(IObjCheckSet configs) {
		this.configs = configs;
	}

}
