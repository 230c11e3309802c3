/*
 * Fills calendars from temporary text files with one yyyy-mm-dd date per line, through the
 * internal business logic. One test checks that a daily time event skips the imported dates. The
 * other checks adding and replacing dates in an existing calendar, and that a file with an invalid
 * line leaves the calendar as it was. The repository and the temporary folder are created once and
 * shared by both tests, which is why each calendar and file has its own name.
 */
package com.zendenia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendenia.core.businesslogic.IBusinessLogicInternal;
import com.zendenia.core.calendar.bo.ObjCalendar;
import com.zendenia.core.calendar.bo.ObjDateCalendar;
import com.zendenia.core.enumeration.EnmEventTimeType;
import com.zendenia.core.event.bo.ObjEventTime;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.instance.bo.EventInstance;
import com.zendenia.core.repository.bo.IConnection;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Calendars filled from a file of yyyy-mm-dd lines, as the calendar import dialog does it. */
public class CalendarImportTest {

	/**
	 * One folder serves the whole class, so every file written into it needs a distinct name.
	 */
	@TempDir
	static Path dir;

	private static IBusinessLogicInternal bl;
	private static IConnection connection;

	@BeforeAll
	public static void createRepository() throws Exception {
		bl = App.getBusinessLogicInternal();
		connection = TestRepository.create();
	}

	/** A daily time event does not fire on the dates of the calendar made from the file. */
	@Test
	public void importedCalendarDatesAreSkippedByTimeEvent() throws Exception {
		LocalDate today = LocalDate.now();
		// The file holds two dates with a blank line between them. The expected firings miss
		// exactly those two days, so the blank line adds no date.
		Path file = write("holidays.csv", today.minusDays(2) + "\n\n" + today.minusDays(5) + "\n");
		bl.createAndFillCalendarWithDates(file.toString(), "holidays", connection);
		ObjCalendar calendar = bl.findUniqueByName("holidays", ObjCalendar.class, connection);

		ObjEventTime event = ObjFactory.createEventTime("daily", connection);
		event.setFrequency(EnmEventTimeType.DAILY);
		// The event starts at local midnight seven days back. Days -7 to 0 minus days -5 and -2
		// leave six firings: -7, -6, -4, -3, -1 and today.
		event.setStartDate(Date.from(today.minusDays(7).atStartOfDay(ZoneId.systemDefault()).toInstant()));
		event.setCalendar(calendar);
		bl.persist(event);
		EventInstance instance = new EventInstance(event);
		bl.persist(instance);

		List<LocalDate> fired = new ArrayList<LocalDate>();
		// Fire dates are turned into local dates in the system zone, so the comparison ignores the
		// time of day.
		for (Date date : bl.getFireDates(instance)) {
			fired.add(date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
		}
		assertEquals(List.of(today.minusDays(7), today.minusDays(6), today.minusDays(4), today.minusDays(3),
				today.minusDays(1), today), fired);
	}

	/** Append keeps the calendar's dates (a date already there once), overwrite replaces them; a bad line changes nothing. */
	@Test
	public void appendAndOverwriteExistingCalendar() throws Exception {
		ObjCalendar calendar = ObjFactory.createCalendar("closures", connection);
		bl.persist(calendar);
		// With arguments true, false the two files add up. 2024-02-29 appears in both files but is
		// kept once, giving three dates.
		bl.addDatesCalendarFromFile(write("a.txt", "2024-01-01\n2024-02-29\n").toString(), calendar, true, false);
		bl.addDatesCalendarFromFile(write("b.txt", "2024-02-29\n2024-12-25\n").toString(), calendar, true, false);
		assertEquals(Set.of("2024-01-01", "2024-02-29", "2024-12-25"), days(calendar));

		// With false, true the calendar is replaced by the single date of the file.
		bl.addDatesCalendarFromFile(write("c.txt", "2025-05-01\n").toString(), calendar, false, true);
		assertEquals(Set.of("2025-05-01"), days(calendar));

		String bad = write("d.txt", "2025-06-01\n2025-02-30\n").toString();
		AgileException refused = assertThrows(AgileException.class, () -> bl.addDatesCalendarFromFile(bad, calendar, false, true));
		assertTrue(refused.getMessage().contains("Line 2"), refused.getMessage());
		assertEquals(Set.of("2025-05-01"), days(calendar));
	}

	private static Path write(String name, String content) throws Exception {
		return Files.writeString(dir.resolve(name), content);
	}

	/**
	 * The calendar is reloaded by UUID and initialized, so the dates come from the repository and
	 * not from the test's own object. A TreeSet of ISO strings compares equal to Set.of whatever
	 * the order.
	 */
	private static Set<String> days(ObjCalendar calendar) throws AgileException {
		Set<String> days = new TreeSet<String>();
		for (ObjDateCalendar date : bl.initializeAll(bl.findByUuid(calendar)).getExcludedDates()) {
			days.add(date.getDate().toInstant().atZone(ZoneId.systemDefault()).toLocalDate().toString());
		}
		return days;
	}
}
