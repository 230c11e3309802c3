package com.zendenia.core.instance.bo;

import com.zendenia.core.IVisitor;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.exceptions.AgileException;

import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

/**
 * An instance of an event. A logic event's instance has the instances of the events it combines
 * as participants.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class EventInstance extends Instance {

	/** The instances this logic instance combines. */
	private Set<EventInstance> participants = new HashSet<EventInstance>();
	/** The logic instances this instance takes part in (the other side of participants). */
	private Set<EventInstance> participatesIn = new HashSet<EventInstance>();

	public EventInstance() {
	}

	public EventInstance(ObjEvent event) {
		super(event);
	}

	@XmlTransient
	public Set<EventInstance> getParticipants() {
		return participants;
	}

	public void setParticipants(Set<EventInstance> participants) {
		this.participants = participants;
	}

	/** Adds the participant, on both sides. */
	public void addParticipant(EventInstance participant) {
		participants.add(participant);
		participant.getParticipatesIn().add(this);
	}

	public void removeParticipant(EventInstance participant) {
		participants.remove(participant);
		participant.getParticipatesIn().remove(this);
	}

	@XmlTransient
	public Set<EventInstance> getParticipatesIn() {
		return participatesIn;
	}

	public void setParticipatesIn(Set<EventInstance> participatesIn) {
		this.participatesIn = participatesIn;
	}

	@Override
	public void initialize() {
		super.initialize();
		participants.size();
		participatesIn.size();
	}

	@Override
	public void accept(IVisitor visitor) throws AgileException {
		visitor.visitEventInstance(this);
	}
}
