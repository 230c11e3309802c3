package com.zendenia.core.executionUnit.bo;

import com.zendenia.core.IVisitor;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventExecutionUnit;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.CoreDiffUtil;
import com.zendenia.core.transfer.Diff;
import com.zendenia.core.variable.IVariable;
import com.zendenia.core.variable.bo.StaticEntry;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Something an agent runs: a group or a task. It may be triggered by an event, generates events on
 * its statuses, holds static entries (its context) and the settings of its execution.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ObjExecutionUnit extends ObjInstantiable {

	/** The event that triggers this unit (owning side of ObjEvent.triggers). */
	private ObjEvent triggeredBy;

	/** The events generated on this unit's statuses (inverse of ObjEventExecutionUnit.executionUnit). */
	private Set<ObjEventExecutionUnit> generatedEvents = new HashSet<ObjEventExecutionUnit>();

	/** The static entries whose context is this unit (inverse of StaticEntry.context). */
	private Set<StaticEntry> contextEntries = new HashSet<StaticEntry>();

	/** Time window in which the unit may start (only the time of day counts); null: none. */
	private Date timeRestrictionFrom;
	private Date timeRestrictionTo;

	/** Longest run allowed, in minutes, for a cancelable unit; null: no limit. */
	private Integer maxDuration;

	private int priority;

	/** How many times a failed run is retried. */
	private int retry;

	public ObjExecutionUnit() {
	}

	public ObjExecutionUnit(IConnection repository) {
		this();
		setRepository(repository);
	}

	@XmlAttribute
	@XmlIDREF
	public ObjEvent getTriggeredBy() {
		return triggeredBy;
	}

	public void setTriggeredBy(ObjEvent triggeredBy) {
		this.triggeredBy = triggeredBy;
	}

	@XmlTransient
	public Set<ObjEventExecutionUnit> getGeneratedEvents() {
		return generatedEvents;
	}

	public void setGeneratedEvents(Set<ObjEventExecutionUnit> generatedEvents) {
		this.generatedEvents = generatedEvents;
	}

	/** Adds the event on both sides: this unit now generates it. */
	public void addGeneratedEvent(ObjEventExecutionUnit event) {
		generatedEvents.add(event);
		event.setExecutionUnit(this);
	}

	public void removeGeneratedEvent(ObjEventExecutionUnit event) {
		generatedEvents.remove(event);
		if (this.equals(event.getExecutionUnit())) {
			event.setExecutionUnit(null);
		}
	}

	/** True when the unit generates events (shown as its children). */
	@XmlTransient
	public boolean isChildrenPresent() {
		return generatedEvents != null && !generatedEvents.isEmpty();
	}

	@XmlTransient
	public Set<StaticEntry> getContextEntries() {
		return contextEntries;
	}

	public void setContextEntries(Set<StaticEntry> contextEntries) {
		this.contextEntries = contextEntries;
	}

	/** Adds the entry on both sides: this unit becomes its context. */
	public void addContextEntry(StaticEntry entry) {
		contextEntries.add(entry);
		entry.setContext(this);
	}

	public void removeContextEntry(StaticEntry entry) {
		contextEntries.remove(entry);
		if (this.equals(entry.getContext())) {
			entry.setContext(null);
		}
	}

	public Date getTimeRestrictionFrom() {
		return timeRestrictionFrom;
	}

	public void setTimeRestrictionFrom(Date timeRestrictionFrom) {
		this.timeRestrictionFrom = timeRestrictionFrom;
	}

	public Date getTimeRestrictionTo() {
		return timeRestrictionTo;
	}

	public void setTimeRestrictionTo(Date timeRestrictionTo) {
		this.timeRestrictionTo = timeRestrictionTo;
	}

	public Integer getMaxDuration() {
		return maxDuration;
	}

	public void setMaxDuration(Integer maxDuration) {
		this.maxDuration = maxDuration;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getRetry() {
		return retry;
	}

	public void setRetry(int retry) {
		this.retry = retry;
	}

	/** Whether a run of this unit can be stopped (and so be given a maximum duration). */
	@XmlTransient
	public boolean isCancelable() {
		return false;
	}

	/** The variables of this unit (a new list, so that subclasses can add theirs). */
	public List<IVariable> retrieveAllVariables() {
		return new ArrayList<IVariable>();
	}

	/**
	 * Copies the definition of source into this unit: the common properties and the execution
	 * settings; not its relations to events and entries.
	 */
	public void duplicateFrom(ObjExecutionUnit source) throws AgileException {
		source.duplicateInto(this);
		setTimeRestrictionFrom(source.getTimeRestrictionFrom());
		setTimeRestrictionTo(source.getTimeRestrictionTo());
		setMaxDuration(source.getMaxDuration());
		setPriority(source.getPriority());
		setRetry(source.getRetry());
	}

	/** A copy of this unit (and of the events it generates), drawn lower right of it. */
	@Override
	public ObjExecutionUnit duplicate() throws AgileException {
		ObjExecutionUnit copy = duplicateCascade(null);
		copy.setPositionX(copy.getPositionX() + 50);
		copy.setPositionY(copy.getPositionY() + 75);
		return copy;
	}

	/**
	 * A copy of this unit at the same place, with copies of the events it generates; each copy is
	 * recorded in relations (when given) under the uuid of its original.
	 */
	public ObjExecutionUnit duplicateCascade(Map<String, ObjInstantiable> relations) throws AgileException {
		ObjExecutionUnit copy = newCopy();
		copy.duplicateFrom(this);
		for (ObjEventExecutionUnit event : generatedEvents) {
			ObjEventExecutionUnit eventCopy = event.duplicateCascade(relations);
			copy.addGeneratedEvent(eventCopy);
			if (relations != null) {
				relations.put(event.getUuid(), eventCopy);
			}
		}
		if (relations != null) {
			relations.put(getUuid(), copy);
		}
		return copy;
	}

	/** A new, empty unit of this unit's type. */
	protected ObjExecutionUnit newCopy() throws AgileException {
		try {
			return getClass().getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new AgileException("Cannot duplicate " + getClass().getName(), e);
		}
	}

	@Override
	public void initialize() {
		super.initialize();
		generatedEvents.size();
		contextEntries.size();
		if (triggeredBy != null) {
			triggeredBy.getName();
		}
	}

	/** Unlinks this unit from its triggering event, its generated events, its entries and its group. */
	@Override
	public void dissociate() {
		super.dissociate();
		if (triggeredBy != null) {
			triggeredBy.removeTriggers(this);
		}
		for (ObjEventExecutionUnit event : new ArrayList<ObjEventExecutionUnit>(generatedEvents)) {
			removeGeneratedEvent(event);
		}
		for (StaticEntry entry : new ArrayList<StaticEntry>(contextEntries)) {
			removeContextEntry(entry);
		}
		if (getGroup() != null) {
			getGroup().removeExecutionUnit(this);
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		ObjExecutionUnit clone = (ObjExecutionUnit) super.clone();
		clone.generatedEvents = new HashSet<ObjEventExecutionUnit>(generatedEvents);
		clone.contextEntries = new HashSet<StaticEntry>(contextEntries);
		return clone;
	}

	@Override
	public void accept(IVisitor visitor) throws AgileException {
		visitor.visitExecutionUnit(this);
	}

	@Override
	public void diff(AgileEntity entity, Set<String> excludedProperties, Map<String, Diff> diffs) {
		super.diff(entity, excludedProperties, diffs);
		ObjExecutionUnit source = (ObjExecutionUnit) entity;
		CoreDiffUtil.diffReference("triggeredBy", excludedProperties, diffs, source.getTriggeredBy(), getTriggeredBy());
		CoreDiffUtil.diff("timeRestrictionFrom", excludedProperties, diffs, source.getTimeRestrictionFrom(), getTimeRestrictionFrom());
		CoreDiffUtil.diff("timeRestrictionTo", excludedProperties, diffs, source.getTimeRestrictionTo(), getTimeRestrictionTo());
		CoreDiffUtil.diff("maxDuration", excludedProperties, diffs, source.getMaxDuration(), getMaxDuration());
		CoreDiffUtil.diff("priority", excludedProperties, diffs, source.getPriority(), getPriority());
		CoreDiffUtil.diff("retry", excludedProperties, diffs, source.getRetry(), getRetry());
	}

	@Override
	public void patch(AgileEntity entity, Map<String, Diff> diffs) {
		super.patch(entity, diffs);
		ObjExecutionUnit source = (ObjExecutionUnit) entity;
		if (diffs.containsKey("triggeredBy")) {
			setTriggeredBy(source.getTriggeredBy());
		}
		if (diffs.containsKey("timeRestrictionFrom")) {
			setTimeRestrictionFrom(source.getTimeRestrictionFrom());
		}
		if (diffs.containsKey("timeRestrictionTo")) {
			setTimeRestrictionTo(source.getTimeRestrictionTo());
		}
		if (diffs.containsKey("maxDuration")) {
			setMaxDuration(source.getMaxDuration());
		}
		if (diffs.containsKey("priority")) {
			setPriority(source.getPriority());
		}
		if (diffs.containsKey("retry")) {
			setRetry(source.getRetry());
		}
	}

	@Override
	public void fixReferences(Map<String, AgileEntity> entities) {
		super.fixReferences(entities);
		if (triggeredBy != null && entities.get(triggeredBy.getUuid()) instanceof ObjEvent) {
			triggeredBy = (ObjEvent) entities.get(triggeredBy.getUuid());
		}
	}
}
