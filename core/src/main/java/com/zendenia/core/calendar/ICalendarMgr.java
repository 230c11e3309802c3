/*
 * Declares calendar lookup, merge and persistence, attaching excluded dates, creating and finding
 * the base calendar, and filling calendars from date files; CalendarMgr implements it.
 */
package com.zendenia.core.calendar;

import com.zendenia.core.calendar.bo.ObjCalendar;
import com.zendenia.core.calendar.bo.ObjDateCalendar;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;

/**
 * Calendars (sets of excluded dates) and the repository's base calendar.
 */
public interface ICalendarMgr {

	<T extends ObjCalendar> T findByUuid(T calendar) throws AgileException;

	<T extends ObjCalendar> T merge(T calendar) throws AgileException;

	void persist(ObjCalendar calendar) throws AgileException;

	void persist(ObjDateCalendar dateCalendar) throws AgileException;

	/**
	 * In CalendarMgr this only links the date to the calendar in memory; nothing is stored until
	 * the calendar is persisted.
	 */
	void addDateCalendar(ObjCalendar calendar, ObjDateCalendar dateCalendar);

	/** Throws AgileNoResultException when the repository has no base calendar. */
	ObjCalendar getBaseCalendar(IConnection connection) throws AgileException;

	ObjCalendar createAndPersistBaseCalendar(IConnection connection) throws AgileException;

	void addDatesCalendarFromFile(String filePath, ObjCalendar calendar, boolean isAppend, boolean isIgnoreMissingFiles) throws AgileException;

	/**
	 * In CalendarMgr the first argument is the date file and the second is the name of the new
	 * calendar.
	 */
	void createAndFillCalendarWithDates(String listOfDatesHoursAndDaysFilename, String daysHoursAndDatesFilename, IConnection connection) throws AgileException;
}
