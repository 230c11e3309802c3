/*
 * Holds the scheduling data shared by frequency-driven events: a frequency type, a cycle count,
 * start and end dates, and an expiration in seconds. The subclass shown, ObjEventTime, calls this
 * class first from duplicateFrom, diff and patch, so these fields are handled before its own. New
 * objects default to ONCE, a cycle of 1 and a start date of their creation time.
 */
package com.zendenia.core.event.bo;

import com.zendenia.core.enumeration.EnmEventTimeType;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.CoreDiffUtil;
import com.zendenia.core.transfer.Diff;

import java.util.Date;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * An event that fires on a schedule: a frequency repeated every numberOfCycle periods between a
 * start and an end date; each firing stays true for expiration seconds (0: until it fires again).
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public abstract class ObjFrequencyEvent extends ObjEvent {

	/**
	 * Defaults to ONCE, so an event configured no further fires a single time.
	 */
	private EnmEventTimeType frequency = EnmEventTimeType.ONCE;

	/** Every how many periods (minutes, hours, days, weeks, months) it fires; null: not set. */
	private Integer numberOfCycle = Integer.valueOf(1);

	/**
	 * Defaults to the moment the object is built, so each new event starts at its own creation
	 * time.
	 */
	private Date startDate = new Date();

	/**
	 * Has no default and stays null until set.
	 */
	private Date endDate;

	/** Seconds a firing stays valid. */
	private int expiration;

	/**
	 * Does not set an object type; each concrete subclass sets its own.
	 */
	public ObjFrequencyEvent() {
	}

	/**
	 * Delegates the repository to the parent; ObjEventTime does not use this constructor and calls
	 * setRepository itself.
	 */
	public ObjFrequencyEvent(IConnection repository) {
		super(repository);
	}

	public EnmEventTimeType getFrequency() {
		return frequency;
	}

	public void setFrequency(EnmEventTimeType frequency) {
		this.frequency = frequency;
	}

	public Integer getNumberOfCycle() {
		return numberOfCycle;
	}

	public void setNumberOfCycle(Integer numberOfCycle) {
		this.numberOfCycle = numberOfCycle;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		// Stores the given Date without copying it, so later changes to that object change this
		// event's start.
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	/**
	 * EventEvaluationJob treats 0 or less as never expiring; for 90, a TRUE event with no fire
	 * date due becomes FALSE once 90 000 ms have passed since its last history entry began.
	 */
	public int getExpiration() {
		return expiration;
	}

	public void setExpiration(int expiration) {
		this.expiration = expiration;
	}

	@Override
	public void duplicateFrom(ObjEvent source) throws AgileException {
		super.duplicateFrom(source);
		if (!(source instanceof ObjFrequencyEvent)) {
			// The base fields are copied by the parent call before a source of another type makes
			// this throw.
			throw new AgileException("Cannot duplicate argument. Invalid type.");
		}
		ObjFrequencyEvent other = (ObjFrequencyEvent) source;
		setFrequency(other.getFrequency());
		setNumberOfCycle(other.getNumberOfCycle());
		// The duplicate shares the same Date objects as the source, so changing one of these
		// objects affects both events.
		setStartDate(other.getStartDate());
		setEndDate(other.getEndDate());
		setExpiration(other.getExpiration());
	}

	@Override
	public void diff(AgileEntity entity, Set<String> excludedProperties, Map<String, Diff> diffs) {
		super.diff(entity, excludedProperties, diffs);
		// The cast requires entity to be an ObjFrequencyEvent; any other type throws
		// ClassCastException.
		ObjFrequencyEvent source = (ObjFrequencyEvent) entity;
		CoreDiffUtil.diff("frequency", excludedProperties, diffs, source.getFrequency(), getFrequency());
		CoreDiffUtil.diff("numberOfCycle", excludedProperties, diffs, source.getNumberOfCycle(), getNumberOfCycle());
		CoreDiffUtil.diff("startDate", excludedProperties, diffs, source.getStartDate(), getStartDate());
		CoreDiffUtil.diff("endDate", excludedProperties, diffs, source.getEndDate(), getEndDate());
		CoreDiffUtil.diff("expiration", excludedProperties, diffs, source.getExpiration(), getExpiration());
	}

	@Override
	public void patch(AgileEntity entity, Map<String, Diff> diffs) {
		super.patch(entity, diffs);
		ObjFrequencyEvent source = (ObjFrequencyEvent) entity;
		// Each field is applied only when diffs holds an entry under the same name that diff()
		// uses.
		if (diffs.containsKey("frequency")) {
			setFrequency(source.getFrequency());
		}
		if (diffs.containsKey("numberOfCycle")) {
			setNumberOfCycle(source.getNumberOfCycle());
		}
		if (diffs.containsKey("startDate")) {
			setStartDate(source.getStartDate());
		}
		if (diffs.containsKey("endDate")) {
			setEndDate(source.getEndDate());
		}
		if (diffs.containsKey("expiration")) {
			setExpiration(source.getExpiration());
		}
	}
}
