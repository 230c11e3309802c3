package com.zendenia.calendar.ui.internal;

import com.zendenia.core.calendar.bo.ObjCalendar;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.ui.exceptions.AgileUiValidationException;

/**
 * Validation contract applied before a calendar is persisted or merged. Returning normally means
 * the calendar passed.
 */
public interface IValidationCalendarUiMgr {
	/**
	 * It will validate the object or throw AgileUiValidationException if the
	 * object is not valid
	 * 
	 * @param calendar
	 *            Object that will be validated
	 * @throws AgileUiValidationException
	 * @throws AgileValidationException
	 */
	public void validate(ObjCalendar calendar) throws AgileValidationException,
			AgileUiValidationException;
}
