/*
 * Models an event that combines the statuses of its participant events with an operand (AND unless
 * set otherwise) and a short-circuit flag; EventEvaluationJob hands it to the business logic's
 * updateStatus. addParticipant and removeParticipant update both sides, this event's participants
 * and the event's participations, and call fireConnectionsChange; dissociate() removes every
 * participant that way. duplicateFrom copies the operand and the flag but no participants, while
 * clone copies the participant set shallowly. diff and patch treat participants as references, and
 * fixReferences swaps each one for the entity with the same uuid.
 */
package com.zendenia.core.event.bo;

import com.zendenia.core.IVisitor;
import com.zendenia.core.enumeration.EnmEventLogicType;
import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.CoreDiffUtil;
import com.zendenia.core.transfer.Diff;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;

/**
 * Logic event: combines the statuses of its participant events with AND, OR or NOT.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ObjEventLogic extends ObjEvent {

	/**
	 * The operator that combines the participants; it is never null after construction unless a
	 * caller passes null.
	 */
	private EnmEventLogicType operand;

	/** When set, the evaluation stops as soon as the result is known. */
	private boolean shortCircuit;

	/** The events combined (owning side of ObjEvent.participations). */
	private Set<ObjEvent> participants = new HashSet<ObjEvent>();

	public ObjEventLogic() {
		setObjType(Enms.EVENT_LOGIC);
		// Every constructor reaches this line, so a logic event built without an operand combines
		// with AND.
		operand = EnmEventLogicType.LOGICAL_AND;
	}

	public ObjEventLogic(IConnection repository) {
		this();
		setRepository(repository);
	}

	public ObjEventLogic(String name, IConnection repository) {
		this(repository);
		setName(name);
	}

	public ObjEventLogic(String name, EnmEventLogicType operand, IConnection repository) {
		this(name, repository);
		// Replaces the AND default set in the no-argument constructor.
		setOperand(operand);
	}

	public EnmEventLogicType getOperand() {
		return operand;
	}

	public void setOperand(EnmEventLogicType operand) {
		this.operand = operand;
	}

	public boolean isShortCircuit() {
		return shortCircuit;
	}

	public void setShortCircuit(boolean shortCircuit) {
		this.shortCircuit = shortCircuit;
	}

	@XmlIDREF
	@XmlElement(name = "participant")
	public Set<ObjEvent> getParticipants() {
		// The live set; adding to it directly bypasses the participations side and
		// fireConnectionsChange, which addParticipant performs.
		return participants;
	}

	public void setParticipants(Set<ObjEvent> participants) {
		// Replaces the set without updating the participations of the old or the new events.
		this.participants = participants;
	}

	/** Adds the event on both sides: it becomes a participant and records this participation. */
	public void addParticipant(ObjEvent event) {
		// Adding an event that is already a participant leaves one entry in the set, but
		// fireConnectionsChange is still called.
		participants.add(event);
		event.getParticipations().add(this);
		fireConnectionsChange(event);
	}

	public void removeParticipant(ObjEvent event) {
		participants.remove(event);
		// Removing an event that is not a participant changes nothing in the set, and the
		// listeners are still notified.
		event.getParticipations().remove(this);
		fireConnectionsChange(event);
	}

	@Override
	public void duplicateFrom(ObjEvent source) throws AgileException {
		super.duplicateFrom(source);
		if (!(source instanceof ObjEventLogic)) {
			throw new AgileException("Cannot duplicate argument. Invalid type.");
		}
		ObjEventLogic other = (ObjEventLogic) source;
		// This method copies no participants, so the duplicate is not connected to the source's
		// events by it.
		setOperand(other.getOperand());
		setShortCircuit(other.isShortCircuit());
	}

	@Override
	public ObjEventLogic duplicate() throws AgileException {
		return (ObjEventLogic) super.duplicate();
	}

	@Override
	public void initialize() {
		super.initialize();
		participants.size();
	}

	@Override
	public void dissociate() {
		super.dissociate();
		// Iterates over a copy because removeParticipant removes from participants; looping over
		// the live set would throw ConcurrentModificationException.
		for (ObjEvent event : new ArrayList<ObjEvent>(participants)) {
			removeParticipant(event);
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		ObjEventLogic clone = (ObjEventLogic) super.clone();
		// The clone gets its own set holding the same event objects, but those events'
		// participations do not list the clone.
		clone.participants = new HashSet<ObjEvent>(participants);
		return clone;
	}

	@Override
	public void accept(IVisitor visitor) throws AgileException {
		visitor.visitLogicEvent(this);
	}

	@Override
	public void diff(AgileEntity entity, Set<String> excludedProperties, Map<String, Diff> diffs) {
		super.diff(entity, excludedProperties, diffs);
		ObjEventLogic source = (ObjEventLogic) entity;
		CoreDiffUtil.diff("operand", excludedProperties, diffs, source.getOperand(), getOperand());
		CoreDiffUtil.diff("shortCircuit", excludedProperties, diffs, source.isShortCircuit(), isShortCircuit());
		// The operand and the flag are compared as values, and the participants through
		// diffReferences.
		CoreDiffUtil.diffReferences("participants", excludedProperties, diffs, source.getParticipants(), getParticipants());
	}

	@Override
	public void patch(AgileEntity entity, Map<String, Diff> diffs) {
		super.patch(entity, diffs);
		ObjEventLogic source = (ObjEventLogic) entity;
		if (diffs.containsKey("operand")) {
			setOperand(source.getOperand());
		}
		if (diffs.containsKey("shortCircuit")) {
			setShortCircuit(source.isShortCircuit());
		}
		if (diffs.containsKey("participants")) {
			// The set is refilled in place; unlike addParticipant, this does not update the
			// participations of the events added or removed.
			participants.clear();
			participants.addAll(source.getParticipants());
		}
	}

	@Override
	public void fixReferences(Map<String, AgileEntity> entities) {
		super.fixReferences(entities);
		// A new set is built because elements cannot be swapped while iterating: with participants
		// A (uuid "a") and B (uuid "b") and a map holding only "a" to A2, the result is A2 and B.
		Set<ObjEvent> fixed = new HashSet<ObjEvent>();
		for (ObjEvent event : participants) {
			AgileEntity found = entities.get(event.getUuid());
			fixed.add(found instanceof ObjEvent ? (ObjEvent) found : event);
		}
		participants.clear();
		participants.addAll(fixed);
	}
}
