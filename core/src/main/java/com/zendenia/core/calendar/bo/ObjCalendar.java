/*
 * Holds a calendar's excluded dates and keeps each date's back-reference to its calendar in step,
 * since both the setter and patch add through addExcludedDate. diff compares the dates by instant
 * rather than by entry, and patch rebuilds the set from copies bound to this calendar's
 * repository.
 */
package com.zendenia.core.calendar.bo;

import com.zendenia.core.IVisitor;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.CoreDiffUtil;
import com.zendenia.core.transfer.Diff;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * A calendar: the dates on which the time events using it do not fire.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ObjCalendar extends Obj {

	/**
	 * Never null: it is created here and replaced only in clone. The getter hands out this live
	 * set, which callers may clear in place.
	 */
	private Set<ObjDateCalendar> excludedDates = new HashSet<ObjDateCalendar>();

	public ObjCalendar() {
		setObjType(Enms.CALENDAR);
	}

	public ObjCalendar(IConnection repository) {
		this();
		setRepository(repository);
	}

	public ObjCalendar(String name, IConnection repository) {
		this(repository);
		setName(name);
	}

	@XmlElementWrapper(name = "excludedDates")
	@XmlElement(name = "date")
	public Set<ObjDateCalendar> getExcludedDates() {
		return excludedDates;
	}

	/**
	 * Makes the given dates the excluded dates of this calendar. The calendar keeps its own set
	 * (changed in place) and each date is bound to this calendar.
	 */
	public void setExcludedDates(Set<ObjDateCalendar> dates) {
		// Passing the calendar's own set changes nothing, so the method returns at once.
		if (dates == excludedDates) {
			return;
		}
		Set<ObjDateCalendar> copy = new HashSet<ObjDateCalendar>(dates);
		excludedDates.clear();
		for (ObjDateCalendar date : copy) {
			addExcludedDate(date);
		}
	}

	/** Adds the date on both sides. */
	public void addExcludedDate(ObjDateCalendar date) {
		excludedDates.add(date);
		// Keeps the back-reference; the entry is not removed from any other calendar's set it was
		// already in.
		date.setCalendar(this);
	}

	@Override
	public void initialize() {
		super.initialize();
		// The size is discarded; the call only touches the set as part of initialize.
		excludedDates.size();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		ObjCalendar clone = (ObjCalendar) super.clone();
		// The clone gets its own set, so adding or removing dates on it leaves this calendar's set
		// alone; the entries themselves are shared and still point at this calendar.
		clone.excludedDates = new HashSet<ObjDateCalendar>(excludedDates);
		return clone;
	}

	@Override
	public void accept(IVisitor visitor) throws AgileException {
		visitor.visitCalendar(this);
	}

	/** The excluded dates compare as a set of days. */
	@Override
	public void diff(AgileEntity entity, Set<String> excludedProperties, Map<String, Diff> diffs) {
		super.diff(entity, excludedProperties, diffs);
		ObjCalendar source = (ObjCalendar) entity;
		if (CoreDiffUtil.checkProperty("excludedDates", excludedProperties)
				&& !days(source.getExcludedDates()).equals(days(getExcludedDates()))) {
			diffs.put("excludedDates", new Diff("excludedDates", CoreDiffUtil.toText(days(source.getExcludedDates()).values()),
					CoreDiffUtil.toText(days(getExcludedDates()).values())));
		}
	}

	private static Map<Long, Date> days(Set<ObjDateCalendar> dates) {
		Map<Long, Date> days = new HashMap<Long, Date>();
		for (ObjDateCalendar date : dates) {
			if (date.getDate() != null) {
				days.put(date.getDate().getTime(), date.getDate());
			}
		}
		return days;
	}

	/** Replaces the dates by copies of the source's dates. */
	@Override
	public void patch(AgileEntity entity, Map<String, Diff> diffs) {
		super.patch(entity, diffs);
		if (diffs.containsKey("excludedDates")) {
			excludedDates.clear();
			// Fresh copies are added so the source's entries keep pointing at the source calendar,
			// which addExcludedDate would otherwise change.
			for (ObjDateCalendar date : new ArrayList<ObjDateCalendar>(((ObjCalendar) entity).getExcludedDates())) {
				ObjDateCalendar copy = new ObjDateCalendar(getRepository());
				copy.setDate(date.getDate());
				addExcludedDate(copy);
			}
		}
	}
}
