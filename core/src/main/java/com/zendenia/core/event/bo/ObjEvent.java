package com.zendenia.core.event.bo;

import com.zendenia.core.App;
import com.zendenia.core.IVisitor;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.instance.IInstanceMgr;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.variable.IVariable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

/**
 * An event: a condition evaluated by an agent. When it becomes true it triggers the execution
 * units it triggers; it may also take part in logic events.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ObjEvent extends ObjInstantiable {

	/** The execution units this event triggers (inverse of ObjExecutionUnit.triggeredBy). */
	private Set<ObjExecutionUnit> triggers = new HashSet<ObjExecutionUnit>();

	/** The logic events this event takes part in (inverse of ObjEventLogic.participants). */
	private Set<ObjEventLogic> participations = new HashSet<ObjEventLogic>();

	public ObjEvent() {
	}

	public ObjEvent(IConnection repository) {
		this();
		setRepository(repository);
	}

	public ObjEvent(String name, IConnection repository) {
		this(repository);
		setName(name);
	}

	@XmlTransient
	public Set<ObjExecutionUnit> getTriggers() {
		return triggers;
	}

	public void setTriggers(Set<ObjExecutionUnit> triggers) {
		this.triggers = triggers;
	}

	/** This event now triggers the unit; the unit records it as its triggering event. */
	public void addTriggers(ObjExecutionUnit unit) {
		triggers.add(unit);
		unit.setTriggeredBy(this);
		fireConnectionsChange(unit);
	}

	public void removeTriggers(ObjExecutionUnit unit) {
		triggers.remove(unit);
		if (this.equals(unit.getTriggeredBy())) {
			unit.setTriggeredBy(null);
		}
		fireConnectionsChange(unit);
	}

	@XmlTransient
	public Set<ObjEventLogic> getParticipations() {
		return participations;
	}

	public void setParticipations(Set<ObjEventLogic> participations) {
		this.participations = participations;
	}

	/** Same as setStatus(status, null). */
	@XmlTransient
	public <T extends ObjEvent> T setStatus(EnmInstanceStatus status) throws AgileException {
		return setStatus(status, null);
	}

	/**
	 * Records a new status of this event (its instance and history) through the instance manager,
	 * within the caller's transaction; timestamp may be null (now). Returns the event as stored.
	 */
	@SuppressWarnings("unchecked")
	public <T extends ObjEvent> T setStatus(EnmInstanceStatus status, Date timestamp) throws AgileException {
		IInstanceMgr instanceMgr = App.getMgrImplementationFromInterface(IInstanceMgr.class);
		return (T) instanceMgr.setStatus(this, status, timestamp);
	}

	/**
	 * Copies the definition of source into this event: name, description, drawing, parent group
	 *s, controlling agent and categories; not its relations to other events and units. Subclasses copy their own
	 * fields and refuse a source of another type.
	 */
	public void duplicateFrom(ObjEvent source) throws AgileException {
		source.duplicateInto(this);
	}

	/** A copy of this event of the same type, drawn lower right of it. */
	@Override
	public ObjEvent duplicate() throws AgileException {
		ObjEvent newEvent = newInstance();
		newEvent.duplicateFrom(this);
		newEvent.setPositionX(newEvent.getPositionX() + 50);
		newEvent.setPositionY(newEvent.getPositionY() + 75);
		return newEvent;
	}

	/** A copy of this event at the same place, made while its group is duplicated. */
	public ObjEvent duplicateCascade(Map<String, ObjInstantiable> relations) throws AgileException {
		ObjEvent newEvent = newInstance();
		newEvent.duplicateFrom(this);
		return newEvent;
	}

	private ObjEvent newInstance() throws AgileException {
		try {
			return getClass().getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new AgileException("Cannot duplicate " + getClass().getName(), e);
		}
	}

	/** The variables of this event (a new list, so that subclasses can add theirs). */
	public List<IVariable> retrieveAllVariables() {
		return new ArrayList<IVariable>();
	}

	@Override
	public void initialize() {
		super.initialize();
		triggers.size();
		participations.size();
	}

	/** Unlinks this event from the units it triggers, the logic events it takes part in and its group. */
	@Override
	public void dissociate() {
		super.dissociate();
		for (ObjExecutionUnit unit : new ArrayList<ObjExecutionUnit>(triggers)) {
			removeTriggers(unit);
		}
		for (ObjEventLogic logic : new ArrayList<ObjEventLogic>(participations)) {
			logic.removeParticipant(this);
		}
		if (getGroup() != null) {
			getGroup().removeEvent(this);
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		ObjEvent clone = (ObjEvent) super.clone();
		clone.triggers = new HashSet<ObjExecutionUnit>(triggers);
		clone.participations = new HashSet<ObjEventLogic>(participations);
		return clone;
	}

	@Override
	public void accept(IVisitor visitor) throws AgileException {
		visitor.visitEvent(this);
	}
}
