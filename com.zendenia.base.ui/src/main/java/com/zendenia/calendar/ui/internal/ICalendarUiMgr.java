/*
 * Defines how calendar transfer objects are built and written back; it extends
 * IRefreshCheckSetProvider. BusinessLogicCalendarUi loads through getCalendarTransferObj, then
 * calls persist or merge depending on whether the calendar is already persisted.
 */
package com.zendenia.calendar.ui.internal;

import com.zendenia.calendar.ui.internal.transferobj.CalendarTransferObj;
import com.zendenia.core.calendar.bo.ObjCalendar;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.internal.provider.IRefreshCheckSetProvider;

public interface ICalendarUiMgr extends IRefreshCheckSetProvider
{
	public CalendarTransferObj<ObjCalendar> getCalendarTransferObj(
			ObjCalendar calendar) throws AgileException;

	public void persistCalendarTransferObj(
			CalendarTransferObj<ObjCalendar> transferObj) throws AgileException;

	/**
	 * CalendarUiMgr returns the same transfer object, now holding the merged calendar.
	 */
	public CalendarTransferObj<ObjCalendar> mergeCalendarTransferObj(
			CalendarTransferObj<ObjCalendar> transferObj) throws AgileException;
}
