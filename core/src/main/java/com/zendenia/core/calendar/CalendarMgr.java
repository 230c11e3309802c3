package com.zendenia.core.calendar;

import com.zendenia.core.base.BaseMgr;
import com.zendenia.core.base.dao.DAOFactory;
import com.zendenia.core.base.dao.IBaseDao;
import com.zendenia.core.calendar.bo.ObjCalendar;
import com.zendenia.core.calendar.bo.ObjDateCalendar;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.repository.bo.IConnection;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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

	/**
	 * Adds the dates of the file (one yyyy-mm-dd date per line) to the calendar; unless isAppend,
	 * the calendar's dates are removed first. A date the calendar has already is not added again.
	 * The import dialog passes its overwrite choice as the last argument, which only restates
	 * !isAppend.
	 */
	@Override
	public void addDatesCalendarFromFile(String filePath, ObjCalendar calendar, boolean isAppend, boolean isIgnoreMissingFiles) throws AgileException {
		List<Date> dates = readDates(filePath);
		if (!isAppend) {
			calendar.getExcludedDates().clear();
		}
		Set<Date> present = new HashSet<Date>();
		for (ObjDateCalendar excluded : calendar.getExcludedDates()) {
			present.add(excluded.getDate());
		}
		for (Date date : dates) {
			if (present.add(date)) {
				ObjDateCalendar dateCalendar = new ObjDateCalendar(calendar.getRepository());
				dateCalendar.setDate(date);
				addDateCalendar(calendar, dateCalendar);
			}
		}
		persist(calendar);
	}

	/** Makes a calendar of the given name holding the dates of the file. */
	@Override
	public void createAndFillCalendarWithDates(String listOfDatesHoursAndDaysFilename, String daysHoursAndDatesFilename, IConnection connection) throws AgileException {
		addDatesCalendarFromFile(listOfDatesHoursAndDaysFilename, new ObjCalendar(daysHoursAndDatesFilename, connection), true, false);
	}

	/** The dates of the file, one yyyy-mm-dd date per line (blank lines are skipped). */
	private static List<Date> readDates(String filePath) throws AgileException {
		List<String> lines;
		try {
			lines = Files.readAllLines(Paths.get(filePath), StandardCharsets.UTF_8);
		} catch (IOException | InvalidPathException e) {
			throw new AgileException("Cannot read the calendar file " + filePath, e);
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		format.setLenient(false);
		List<Date> dates = new ArrayList<Date>();
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i).trim();
			if (line.isEmpty()) {
				continue;
			}
			try {
				dates.add(format.parse(line));
			} catch (ParseException e) {
				throw new AgileException("Line " + (i + 1) + " of " + filePath + " is not a yyyy-mm-dd date: " + line, e);
			}
		}
		return dates;
	}
}
