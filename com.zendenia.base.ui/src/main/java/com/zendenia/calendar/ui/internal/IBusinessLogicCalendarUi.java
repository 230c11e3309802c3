package com.zendenia.calendar.ui.internal;

import com.zendenia.calendar.ui.internal.transferobj.CalendarTransferObj;
import com.zendenia.core.calendar.bo.ObjCalendar;
import com.zendenia.core.exceptions.AgileException;

public interface IBusinessLogicCalendarUi
{
	/**
	 * Returns a transfer object for the calendar, reloaded first if it is already persisted. The
	 * calendar must not be null.
	 */
	public CalendarTransferObj<ObjCalendar> getCalendarTransferObject(ObjCalendar objCalendar) throws AgileException;

	/**
	 * Update the Persisted Calendar Object from a Calendar Transfer Object
	 * Object {@link ObjCalendar}
	 * 
	 * @param calendarTransferObject
	 *            Calendar Transfer Object with updated values from the
	 *            presentation layer
	 * @throws AgileException
	 *             if validation or saving fails
	 */
	public void save(CalendarTransferObj<ObjCalendar> calendarTransferObject)
			throws AgileException;
}
