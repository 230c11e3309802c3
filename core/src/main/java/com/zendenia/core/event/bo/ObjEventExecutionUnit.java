/*
 * Models an event that is set TRUE when one execution unit's latest status is among a set of
 * statuses; EventEvaluationJob checks the status of the unit's last history entry against
 * getExecutionUnitStatuses(). The unit-and-status constructor links the event to its unit through
 * addGeneratedEvent, and dissociate() undoes that link through removeGeneratedEvent. duplicateFrom
 * and clone give the copy its own status set but share the unit object. diff and patch handle the
 * unit as a reference and the statuses as values, keyed by property name, and fixReferences swaps
 * the unit for the entity with the same uuid.
 */
package com.zendenia.core.event.bo;

import com.zendenia.core.IVisitor;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.CoreDiffUtil;
import com.zendenia.core.transfer.Diff;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;

/**
 * Generated event: becomes true when its execution unit reaches the given status.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ObjEventExecutionUnit extends ObjEvent {

	/** The unit that generates this event (owning side of ObjExecutionUnit.generatedEvents). */
	private ObjExecutionUnit executionUnit;

	/** The statuses of the unit that make this event true. */
	private Set<EnmInstanceStatus> executionUnitStatuses = new HashSet<EnmInstanceStatus>();

	public ObjEventExecutionUnit() {
		// Every constructor chains to this one, so each instance carries the EVENT_EXECUTION type.
		setObjType(Enms.EVENT_EXECUTION);
	}

	public ObjEventExecutionUnit(IConnection repository) {
		this();
		setRepository(repository);
	}

	public ObjEventExecutionUnit(String name, IConnection repository) {
		this(repository);
		setName(name);
	}

	/** A new event of the unit (both sides linked), true on the status and named after it. */
	public ObjEventExecutionUnit(ObjExecutionUnit executionUnit, EnmInstanceStatus executionUnitStatus) {
		this();
		// The repository is taken from the unit, so the event lives in the same repository as the
		// unit that generates it.
		setRepository(executionUnit.getRepository());
		// The event starts with exactly one status; more can be added through the live set
		// returned by getExecutionUnitStatuses().
		executionUnitStatuses.add(executionUnitStatus);
		// The name is the status's name, so two events built for the same status, even on
		// different units, get the same name.
		setName(executionUnitStatus.getName());
		// This constructor never assigns the executionUnit field itself; recording the link is
		// left to the unit's addGeneratedEvent.
		executionUnit.addGeneratedEvent(this);
	}

	@XmlAttribute
	@XmlIDREF
	public ObjExecutionUnit getExecutionUnit() {
		return executionUnit;
	}

	public void setExecutionUnit(ObjExecutionUnit executionUnit) {
		this.executionUnit = executionUnit;
	}

	@XmlElement(name = "executionUnitStatus")
	public Set<EnmInstanceStatus> getExecutionUnitStatuses() {
		// Returns the live set, so changes made by a caller act on this event directly.
		return executionUnitStatuses;
	}

	public void setExecutionUnitStatuses(Set<EnmInstanceStatus> executionUnitStatuses) {
		// Stores the given set as is, with no copy; duplicateFrom passes a fresh set so that two
		// events never end up sharing one.
		this.executionUnitStatuses = executionUnitStatuses;
	}

	@Override
	public void duplicateFrom(ObjEvent source) throws AgileException {
		// When source has another type, the base fields have already been copied by this call
		// before the AgileException is thrown.
		super.duplicateFrom(source);
		if (!(source instanceof ObjEventExecutionUnit)) {
			throw new AgileException("Cannot duplicate argument. Invalid type.");
		}
		ObjEventExecutionUnit other = (ObjEventExecutionUnit) source;
		// The copy points to the same unit object, but this method does not add the copy to that
		// unit's generated events.
		setExecutionUnit(other.getExecutionUnit());
		setExecutionUnitStatuses(new HashSet<EnmInstanceStatus>(other.getExecutionUnitStatuses()));
	}

	@Override
	public ObjEventExecutionUnit duplicate() throws AgileException {
		return (ObjEventExecutionUnit) super.duplicate();
	}

	public ObjEventExecutionUnit duplicateCascade(Map<String, ObjInstantiable> relations) throws AgileException {
		return (ObjEventExecutionUnit) super.duplicateCascade(relations);
	}

	@Override
	public void initialize() {
		super.initialize();
		executionUnitStatuses.size();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		ObjEventExecutionUnit clone = (ObjEventExecutionUnit) super.clone();
		// Gives the clone its own status set, so adding a status to one object does not change the
		// other; the unit reference stays shared.
		clone.executionUnitStatuses = new HashSet<EnmInstanceStatus>(executionUnitStatuses);
		return clone;
	}

	@Override
	public void dissociate() {
		super.dissociate();
		if (executionUnit != null) {
			// Only the unit's side is removed here; the executionUnit field keeps pointing at the
			// unit.
			executionUnit.removeGeneratedEvent(this);
		}
	}

	@Override
	public void accept(IVisitor visitor) throws AgileException {
		visitor.visitEventExecutionUnit(this);
	}

	@Override
	public void diff(AgileEntity entity, Set<String> excludedProperties, Map<String, Diff> diffs) {
		super.diff(entity, excludedProperties, diffs);
		// The cast requires entity to be an ObjEventExecutionUnit; any other type throws
		// ClassCastException.
		ObjEventExecutionUnit source = (ObjEventExecutionUnit) entity;
		CoreDiffUtil.diffReference("executionUnit", excludedProperties, diffs, source.getExecutionUnit(), getExecutionUnit());
		CoreDiffUtil.diff("executionUnitStatuses", excludedProperties, diffs, source.getExecutionUnitStatuses(), getExecutionUnitStatuses());
	}

	@Override
	public void patch(AgileEntity entity, Map<String, Diff> diffs) {
		super.patch(entity, diffs);
		ObjEventExecutionUnit source = (ObjEventExecutionUnit) entity;
		// Each property is applied only when diffs holds an entry under the same name that diff()
		// passes to CoreDiffUtil.
		if (diffs.containsKey("executionUnit")) {
			setExecutionUnit(source.getExecutionUnit());
		}
		if (diffs.containsKey("executionUnitStatuses")) {
			// Clearing and refilling keeps the same set object, so callers that hold it see the
			// patched statuses.
			executionUnitStatuses.clear();
			executionUnitStatuses.addAll(source.getExecutionUnitStatuses());
		}
	}

	@Override
	public void fixReferences(Map<String, AgileEntity> entities) {
		super.fixReferences(entities);
		// The lookup is by uuid: if the unit has uuid "u1" and entities maps "u1" to an
		// ObjExecutionUnit, the field now points to that object; with no entry, or an entry of
		// another type, the old reference stays.
		if (executionUnit != null && entities.get(executionUnit.getUuid()) instanceof ObjExecutionUnit) {
			executionUnit = (ObjExecutionUnit) entities.get(executionUnit.getUuid());
		}
	}
}
