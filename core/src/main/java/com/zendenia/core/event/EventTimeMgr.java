package com.zendenia.core.event;

import com.zendenia.core.base.dao.DAOFactory;
import com.zendenia.core.calendar.bo.ObjCalendar;
import com.zendenia.core.calendar.bo.ObjDateCalendar;
import com.zendenia.core.enumeration.EnmEventTimeSequence;
import com.zendenia.core.enumeration.EnmEventTimeType;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.event.bo.ObjEventTime;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.history.bo.History;
import com.zendenia.core.instance.IInstanceMgr;
import com.zendenia.core.instance.bo.EventInstance;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

/**
 * Fire dates of time events, at the time of day of the start date: ONCE at the start date;
 * MINUTE, HOURLY and DAILY every numberOfCycle minutes, hours or days from it; WEEKLY on the days
 * of the week (the start date's day when none) every numberOfCycle weeks from the start date's
 * week (weeks begin on Sunday); MONTHLY in the months of the year, or every numberOfCycle months
 * from the start date's month, on the n-th weekday or else on the days of the month and the
 * first and last day (the start date's day when none). A time event never fires before its start
 * date nor after its end date, and skips the excluded dates of its calendar.
 */
public class EventTimeMgr implements IEventTimeMgr {

	private IInstanceMgr instanceMgr;

	/**
	 * The fire dates of the instance's event that are due (not after now) and came after the
	 * last time the event fired (from its start date when it never fired), ascending.
	 */
	@Override
	public List<Date> getFireDates(EventInstance instance) throws AgileException {
		ObjEventTime event = (ObjEventTime) instance.getObjectDefinition();
		return getFireDates(event, lastFiring(event), new Date());
	}

	/**
	 * Records the firings that were missed: the event turns TRUE at each date (FALSE first when
	 * it is TRUE).
	 */
	@Override
	public void fillTimeHoles(ObjEventTime event, List<Date> dates) throws AgileException {
		for (Date date : dates) {
			if (EnmInstanceStatus.TRUE.equals(instanceMgr.getStatus(event))) {
				event = instanceMgr.setStatus(event, EnmInstanceStatus.FALSE, date);
			}
			event = instanceMgr.setStatus(event, EnmInstanceStatus.TRUE, date);
		}
	}

	public void setInstanceMgr(IInstanceMgr instanceMgr) {
		this.instanceMgr = instanceMgr;
	}

	/** When the event last turned TRUE, over all its instances; null when never. */
	private static Date lastFiring(ObjEventTime event) throws AgileException {
		Date last = (Date) DAOFactory.getDAOFactory(event.getRepository()).getSession().createCriteria(History.class)
				.createAlias("instance", "i").add(Restrictions.eq("i.objectDefinition", event))
				.add(Restrictions.eq("status", EnmInstanceStatus.TRUE))
				.setProjection(Projections.max("historyStartDateTime")).uniqueResult();
		return last == null ? null : new Date(last.getTime());
	}

	/** The fire dates after the date (from the start date when null) up to until, ascending. */
	private static List<Date> getFireDates(ObjEventTime event, Date after, Date until) {
		LocalDateTime start = toLocal(event.getStartDate());
		LocalDateTime to = toLocal(event.getEndDate() != null && event.getEndDate().before(until) ? event.getEndDate() : until);
		LocalDateTime from = after == null ? null : toLocal(after);
		Set<LocalDate> excluded = excludedDates(event.getCalendar());
		List<Date> dates = new ArrayList<Date>();
		for (long period = firstPeriod(event, start, from);; period++) {
			LocalDateTime periodStart = periodStart(event, start, period);
			if (periodStart.isAfter(to)) {
				return dates;
			}
			for (LocalDateTime time : fireTimes(event, start, periodStart)) {
				if (!time.isBefore(start) && !time.isAfter(to) && (from == null || time.isAfter(from))
						&& !excluded.contains(time.toLocalDate())) {
					dates.add(Date.from(time.atZone(ZoneId.systemDefault()).toInstant()));
				}
			}
		}
	}

	/** A period (step of the frequency from the start date) that begins no later than from. */
	private static long firstPeriod(ObjEventTime event, LocalDateTime start, LocalDateTime from) {
		if (from == null || from.isBefore(start)) {
			return 0;
		}
		EnmEventTimeType frequency = event.getFrequency();
		long steps;
		if (EnmEventTimeType.MINUTE.equals(frequency)) {
			steps = ChronoUnit.MINUTES.between(start, from);
		} else if (EnmEventTimeType.HOURLY.equals(frequency)) {
			steps = ChronoUnit.HOURS.between(start, from);
		} else if (EnmEventTimeType.DAILY.equals(frequency)) {
			steps = ChronoUnit.DAYS.between(start, from);
		} else if (EnmEventTimeType.WEEKLY.equals(frequency)) {
			steps = ChronoUnit.WEEKS.between(periodStart(event, start, 0), from);
		} else if (EnmEventTimeType.MONTHLY.equals(frequency)) {
			steps = ChronoUnit.MONTHS.between(YearMonth.from(start), YearMonth.from(from));
			if (!numbers(event.getMonthsOfYear()).isEmpty()) {
				return steps;
			}
		} else {
			return 0;
		}
		return steps / cycle(event);
	}

	/**
	 * Where period number n begins: n cycles of minutes, hours or days after the start date, or
	 * the first day of the n-th cycle's week or month (the n-th month when months are listed).
	 * ONCE has the start date as its only period.
	 */
	private static LocalDateTime periodStart(ObjEventTime event, LocalDateTime start, long period) {
		EnmEventTimeType frequency = event.getFrequency();
		long steps = period * cycle(event);
		if (EnmEventTimeType.MINUTE.equals(frequency)) {
			return start.plusMinutes(steps);
		} else if (EnmEventTimeType.HOURLY.equals(frequency)) {
			return start.plusHours(steps);
		} else if (EnmEventTimeType.DAILY.equals(frequency)) {
			return start.plusDays(steps);
		} else if (EnmEventTimeType.WEEKLY.equals(frequency)) {
			return start.toLocalDate().minusDays(start.getDayOfWeek().getValue() % 7).plusWeeks(steps).atStartOfDay();
		} else if (EnmEventTimeType.MONTHLY.equals(frequency)) {
			long months = numbers(event.getMonthsOfYear()).isEmpty() ? steps : period;
			return YearMonth.from(start).plusMonths(months).atDay(1).atStartOfDay();
		}
		return period == 0 ? start : LocalDateTime.MAX;
	}

	/** The fire times of the period that begins at periodStart, ascending. */
	private static SortedSet<LocalDateTime> fireTimes(ObjEventTime event, LocalDateTime start, LocalDateTime periodStart) {
		SortedSet<LocalDateTime> times = new TreeSet<LocalDateTime>();
		EnmEventTimeType frequency = event.getFrequency();
		if (EnmEventTimeType.WEEKLY.equals(frequency)) {
			SortedSet<Integer> days = numbers(event.getDaysOfWeek());
			if (days.isEmpty()) {
				days.add(start.getDayOfWeek().getValue() % 7 + 1);
			}
			for (int day : days) {
				times.add(periodStart.toLocalDate().plusDays(day - 1).atTime(start.toLocalTime()));
			}
		} else if (EnmEventTimeType.MONTHLY.equals(frequency)) {
			YearMonth month = YearMonth.from(periodStart);
			SortedSet<Integer> months = numbers(event.getMonthsOfYear());
			if (months.isEmpty() || months.contains(month.getMonthValue())) {
				for (int day : daysOfMonth(event, start, month)) {
					times.add(month.atDay(day).atTime(start.toLocalTime()));
				}
			}
		} else {
			times.add(periodStart);
		}
		return times;
	}

	/**
	 * The days of the month a MONTHLY event fires on: the n-th (or last) weekday when set (1 is
	 * Sunday), else the listed days that the month has and the first and last day.
	 */
	private static SortedSet<Integer> daysOfMonth(ObjEventTime event, LocalDateTime start, YearMonth month) {
		SortedSet<Integer> days = new TreeSet<Integer>();
		EnmEventTimeSequence sequence = event.getDayOfWeekSequence();
		if (sequence != null && event.getDayOfWeekName() != null) {
			DayOfWeek weekday = DayOfWeek.of((event.getDayOfWeekName() + 5) % 7 + 1);
			LocalDate first = month.atDay(1);
			LocalDate day = EnmEventTimeSequence.LAST.equals(sequence) ? first.with(TemporalAdjusters.lastInMonth(weekday))
					: first.with(TemporalAdjusters.dayOfWeekInMonth(sequence.getKey() - EnmEventTimeSequence.IDBASE, weekday));
			days.add(day.getDayOfMonth());
			return days;
		}
		for (int day : numbers(event.getDaysOfMonth())) {
			if (day >= 1 && day <= month.lengthOfMonth()) {
				days.add(day);
			}
		}
		if (event.isFirstDay()) {
			days.add(1);
		}
		if (event.isLastDay()) {
			days.add(month.lengthOfMonth());
		}
		if (days.isEmpty() && start.getDayOfMonth() <= month.lengthOfMonth()) {
			days.add(start.getDayOfMonth());
		}
		return days;
	}

	private static int cycle(ObjEventTime event) {
		Integer cycle = event.getNumberOfCycle();
		return cycle == null || cycle < 1 ? 1 : cycle;
	}

	/** The numbers of a list such as "1,3,12". */
	private static SortedSet<Integer> numbers(String list) {
		SortedSet<Integer> numbers = new TreeSet<Integer>();
		if (list != null) {
			for (String number : list.split(",")) {
				if (!number.trim().isEmpty()) {
					numbers.add(Integer.valueOf(number.trim()));
				}
			}
		}
		return numbers;
	}

	private static Set<LocalDate> excludedDates(ObjCalendar calendar) {
		Set<LocalDate> dates = new HashSet<LocalDate>();
		if (calendar != null) {
			for (ObjDateCalendar date : calendar.getExcludedDates()) {
				dates.add(toLocal(date.getDate()).toLocalDate());
			}
		}
		return dates;
	}

	private static LocalDateTime toLocal(Date date) {
		return LocalDateTime.ofInstant(Instant.ofEpochMilli(date.getTime()), ZoneId.systemDefault());
	}
}
