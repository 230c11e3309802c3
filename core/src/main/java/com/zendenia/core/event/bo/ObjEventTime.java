/*
 * Models a scheduled event by adding calendar rules to the frequency, cycle, dates and expiration
 * of ObjFrequencyEvent: day and month lists held as text, first-day and last-day flags, an n-th
 * weekday pair and a calendar of excluded dates. duplicateFrom, diff and patch each call the
 * parent first and then handle these eight fields. The calendar is the only reference: it is
 * compared through diffReference, resolved by uuid in fixReferences and initialized together with
 * the event. EventEvaluationJob evaluates it by asking the business logic for its due fire dates.
 */
package com.zendenia.core.event.bo;

import com.zendenia.core.IVisitor;
import com.zendenia.core.calendar.bo.ObjCalendar;
import com.zendenia.core.enumeration.EnmEventTimeSequence;
import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.CoreDiffUtil;
import com.zendenia.core.transfer.Diff;

import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;

/**
 * Time event (a schedule). Beyond its frequency: for WEEKLY the days of the week ("1,2,7", 1 is
 * Sunday); for MONTHLY either every numberOfCycle months or the listed months ("1,3,12"), on the
 * listed days of the month ("1,15") and/or the first/last day, or on the n-th weekday
 * (dayOfWeekSequence FIRST..LAST of dayOfWeekName 1..7, 1 is Sunday). Dates of its calendar are
 * excluded.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ObjEventTime extends ObjFrequencyEvent {

	/**
	 * Comma-separated day numbers, such as "1,2,7"; nothing here parses or checks the text, so any
	 * string is accepted.
	 */
	private String daysOfWeek;
	/**
	 * Comma-separated days of the month, such as "1,15"; it can be combined with firstDay and
	 * lastDay.
	 */
	private String daysOfMonth;
	/**
	 * Comma-separated month numbers, such as "1,3,12", used as an alternative to repeating every
	 * numberOfCycle months.
	 */
	private String monthsOfYear;
	private boolean firstDay;
	private boolean lastDay;
	/**
	 * Together with dayOfWeekName, it picks the n-th weekday of the month, for example FIRST with
	 * 2 for the first Monday when 1 is Sunday.
	 */
	private EnmEventTimeSequence dayOfWeekSequence;
	/**
	 * An Integer, so it can stay null when the n-th weekday rule is not used.
	 */
	private Integer dayOfWeekName;
	/**
	 * The only field that refers to another entity; every other field is a plain value.
	 */
	private ObjCalendar calendar;

	public ObjEventTime() {
		// Every constructor chains here; frequency, cycle and start date keep the parent's
		// defaults (ONCE, 1 and the creation time).
		setObjType(Enms.EVENT_TIME);
	}

	public ObjEventTime(IConnection repository) {
		this();
		setRepository(repository);
	}

	public ObjEventTime(String name, IConnection repository) {
		this(repository);
		setName(name);
	}

	public String getDaysOfWeek() {
		return daysOfWeek;
	}

	public void setDaysOfWeek(String daysOfWeek) {
		this.daysOfWeek = daysOfWeek;
	}

	public String getDaysOfMonth() {
		return daysOfMonth;
	}

	public void setDaysOfMonth(String daysOfMonth) {
		this.daysOfMonth = daysOfMonth;
	}

	public String getMonthsOfYear() {
		return monthsOfYear;
	}

	public void setMonthsOfYear(String monthsOfYear) {
		this.monthsOfYear = monthsOfYear;
	}

	public boolean isFirstDay() {
		return firstDay;
	}

	public void setFirstDay(boolean firstDay) {
		this.firstDay = firstDay;
	}

	public boolean isLastDay() {
		return lastDay;
	}

	public void setLastDay(boolean lastDay) {
		this.lastDay = lastDay;
	}

	public EnmEventTimeSequence getDayOfWeekSequence() {
		return dayOfWeekSequence;
	}

	public void setDayOfWeekSequence(EnmEventTimeSequence dayOfWeekSequence) {
		this.dayOfWeekSequence = dayOfWeekSequence;
	}

	public Integer getDayOfWeekName() {
		return dayOfWeekName;
	}

	public void setDayOfWeekName(Integer dayOfWeekName) {
		this.dayOfWeekName = dayOfWeekName;
	}

	/** The calendar whose excluded dates this event skips; null for none. */
	@XmlAttribute
	@XmlIDREF
	public ObjCalendar getCalendar() {
		return calendar;
	}

	public void setCalendar(ObjCalendar calendar) {
		this.calendar = calendar;
	}

	@Override
	public void duplicateFrom(ObjEvent source) throws AgileException {
		super.duplicateFrom(source);
		if (!(source instanceof ObjEventTime)) {
			throw new AgileException("Cannot duplicate argument. Invalid type.");
		}
		ObjEventTime other = (ObjEventTime) source;
		// Strings are immutable, so copying their references gives the duplicate independent
		// values.
		setDaysOfWeek(other.getDaysOfWeek());
		setDaysOfMonth(other.getDaysOfMonth());
		setMonthsOfYear(other.getMonthsOfYear());
		setFirstDay(other.isFirstDay());
		setLastDay(other.isLastDay());
		setDayOfWeekSequence(other.getDayOfWeekSequence());
		setDayOfWeekName(other.getDayOfWeekName());
		// The calendar object is shared with the source rather than copied.
		setCalendar(other.getCalendar());
	}

	@Override
	public ObjEventTime duplicate() throws AgileException {
		return (ObjEventTime) super.duplicate();
	}

	@Override
	public void initialize() {
		super.initialize();
		if (calendar != null) {
			// Initializing the event also initializes its calendar, when there is one.
			calendar.initialize();
		}
	}

	@Override
	public void accept(IVisitor visitor) throws AgileException {
		visitor.visitEventTime(this);
	}

	@Override
	public void diff(AgileEntity entity, Set<String> excludedProperties, Map<String, Diff> diffs) {
		super.diff(entity, excludedProperties, diffs);
		// The cast requires entity to be an ObjEventTime; any other type throws
		// ClassCastException.
		ObjEventTime source = (ObjEventTime) entity;
		CoreDiffUtil.diff("daysOfWeek", excludedProperties, diffs, source.getDaysOfWeek(), getDaysOfWeek());
		CoreDiffUtil.diff("daysOfMonth", excludedProperties, diffs, source.getDaysOfMonth(), getDaysOfMonth());
		CoreDiffUtil.diff("monthsOfYear", excludedProperties, diffs, source.getMonthsOfYear(), getMonthsOfYear());
		CoreDiffUtil.diff("firstDay", excludedProperties, diffs, source.isFirstDay(), isFirstDay());
		CoreDiffUtil.diff("lastDay", excludedProperties, diffs, source.isLastDay(), isLastDay());
		CoreDiffUtil.diff("dayOfWeekSequence", excludedProperties, diffs, source.getDayOfWeekSequence(), getDayOfWeekSequence());
		CoreDiffUtil.diff("dayOfWeekName", excludedProperties, diffs, source.getDayOfWeekName(), getDayOfWeekName());
		// The calendar goes through diffReference while every other field here is compared as a
		// value.
		CoreDiffUtil.diffReference("calendar", excludedProperties, diffs, source.getCalendar(), getCalendar());
	}

	@Override
	public void patch(AgileEntity entity, Map<String, Diff> diffs) {
		super.patch(entity, diffs);
		ObjEventTime source = (ObjEventTime) entity;
		// Each field is applied only when diffs holds an entry under the same name that diff()
		// uses.
		if (diffs.containsKey("daysOfWeek")) {
			setDaysOfWeek(source.getDaysOfWeek());
		}
		if (diffs.containsKey("daysOfMonth")) {
			setDaysOfMonth(source.getDaysOfMonth());
		}
		if (diffs.containsKey("monthsOfYear")) {
			setMonthsOfYear(source.getMonthsOfYear());
		}
		if (diffs.containsKey("firstDay")) {
			setFirstDay(source.isFirstDay());
		}
		if (diffs.containsKey("lastDay")) {
			setLastDay(source.isLastDay());
		}
		if (diffs.containsKey("dayOfWeekSequence")) {
			setDayOfWeekSequence(source.getDayOfWeekSequence());
		}
		if (diffs.containsKey("dayOfWeekName")) {
			setDayOfWeekName(source.getDayOfWeekName());
		}
		if (diffs.containsKey("calendar")) {
			setCalendar(source.getCalendar());
		}
	}

	@Override
	public void fixReferences(Map<String, AgileEntity> entities) {
		super.fixReferences(entities);
		// Replaced only when the map holds an ObjCalendar under the calendar's uuid; otherwise the
		// current object stays.
		if (calendar != null && entities.get(calendar.getUuid()) instanceof ObjCalendar) {
			calendar = (ObjCalendar) entities.get(calendar.getUuid());
		}
	}
}
