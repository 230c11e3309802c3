/*
 * Validates a calendar by rejecting null and then passing it to the injected IValidationUiMgr,
 * which must be set through setValidationUiMgr before validate is called.
 */
package com.zendenia.calendar.ui.internal;

import com.zendenia.core.calendar.bo.ObjCalendar;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.ui.exceptions.AgileUiValidationException;
import com.zendenia.ui.internal.IValidationUiMgr;
import com.zendenia.util.Assert;

public class ValidationCalendarUiMgr implements IValidationCalendarUiMgr {
	
	private IValidationUiMgr validationUiMgr;

	public void validate(ObjCalendar calendar)
			throws AgileValidationException, AgileUiValidationException {
		// A null calendar fails here, before any delegation.
		Assert.isNotNull(calendar);
		
		getValidationUiMgr().validate(calendar);
	}

	public IValidationUiMgr getValidationUiMgr() {
		return validationUiMgr;
	}

	public void setValidationUiMgr(IValidationUiMgr validationUiMgr) {
		this.validationUiMgr = validationUiMgr;
	}

}
