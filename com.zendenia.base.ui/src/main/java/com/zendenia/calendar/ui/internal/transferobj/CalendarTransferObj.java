/*
 * Wraps a calendar together with a check set of configurations; the base class's addCollections
 * hook registers the check set's objects and then the check set itself.
 */
package com.zendenia.calendar.ui.internal.transferobj;

import com.zendenia.core.calendar.bo.ObjCalendar;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.internal.IObjCheckSet;
import com.zendenia.ui.internal.transferobj.ObjTransferObj;
import com.zendenia.util.Assert;

public class CalendarTransferObj<T extends ObjCalendar> extends
		ObjTransferObj<T> {

	/**
	 * Null until setConfigurations is called; addCollections dereferences it, so a call to that
	 * hook before then throws.
	 */
	private IObjCheckSet configurations;

	public CalendarTransferObj(T objCalendar) throws AgileException {
		super(objCalendar);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zendenia.ui.internal.transferobj.ObjTransferObj#addCollections
	 * ()
	 */
	@Override
	protected void addCollections() {
		addCollection(configurations.getAllObjects());
		addCheckSet(configurations);
	}

	public IObjCheckSet getConfigurations() {
		return configurations;
	}

	public void setConfigurations(IObjCheckSet objCheckSet) {
		// Rejecting null keeps the field non-null once it has been set.
		Assert.isNotNull(objCheckSet);
		this.configurations = objCheckSet;
	}
}
