package com.zendenia.core.calendar;

import com.zendenia.core.base.BaseMgr;
import com.zendenia.core.base.dao.DAOFactory;
import com.zendenia.core.base.dao.IBaseDao;
import com.zendenia.core.calendar.bo.ObjCalendar;
import com.zendenia.core.calendar.bo.ObjDateCalendar;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.exceptions.AgileNotImplemented;
import com.zendenia.core.repository.bo.IConnection;

/**
 * Calendars on the repository. Every repository has one base calendar, with a fixed uuid, made when
 * the repository is created; time events without a calendar of their own are offered it.
 */
public class CalendarMgr extends BaseMgr implements ICalendarMgr {

	public static final String BASE_CALENDAR_UUID = "3f6b2c1e-9a47-4d0b-8e35-c2d1f0a7b914";
	public static final String BASE_CALENDAR_NAME = "Base Calendar";

	@Override
	public <T extends ObjCalendar> T findByUuid(T calendar) throws AgileException {
		return super.findByUuid(calendar);
	}

	@Override
	public <T extends ObjCalendar> T merge(T calendar) throws AgileException {
		return super.merge(calendar);
	}

	@Override
	public void persist(ObjCalendar calendar) throws AgileException {
		super.persist(calendar);
	}

	@Override
	public void persist(ObjDateCalendar dateCalendar) throws AgileException {
		super.persist(dateCalendar);
	}

	/** The date is stored with the calendar (the calendar owns its dates). */
	@Override
	public void addDateCalendar(ObjCalendar calendar, ObjDateCalendar dateCalendar) {
		calendar.addExcludedDate(dateCalendar);
	}

	@Override
	public ObjCalendar getBaseCalendar(IConnection connection) throws AgileException {
		ObjCalendar calendar = DAOFactory.getDAOFactory(connection).getDAOService(IBaseDao.class).findByUUID(ObjCalendar.class, BASE_CALENDAR_UUID);
		if (calendar == null) {
			throw new AgileNoResultException("The repository " + connection.getName() + " has no base calendar");
		}
		return calendar;
	}

	@Override
	public ObjCalendar createAndPersistBaseCalendar(IConnection connection) throws AgileException {
		ObjCalendar calendar = new ObjCalendar(BASE_CALENDAR_NAME, connection);
		calendar.setUuid(BASE_CALENDAR_UUID);
		persist(calendar);
		return calendar;
	}

	@Override
	public void addDatesCalendarFromFile(String filePath, ObjCalendar calendar, boolean isAppend, boolean isIgnoreMissingFiles) throws AgileException {
		throw new AgileNotImplemented("addDatesCalendarFromFile: calendars from files come with the calendar issue");
	}

	@Override
	public void createAndFillCalendarWithDates(String listOfDatesHoursAndDaysFilename, String daysHoursAndDatesFilename, IConnection connection) throws AgileException {
		throw new AgileNotImplemented("createAndFillCalendarWithDates: calendars from files come with the calendar issue");
	}
}
