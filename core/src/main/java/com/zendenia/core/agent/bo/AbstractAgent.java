package com.zendenia.core.agent.bo;

import com.zendenia.core.base.bo.ObjDE;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.util.DiffExcluded;

import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

/**
 * What tasks and events are assigned to: a single agent or a cluster of agents.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public abstract class AbstractAgent extends ObjDE {

	/** The events evaluated by this agent (the other side of ObjEvent.abstractAgent). */
	private Set<ObjEvent> managedEvents = new HashSet<ObjEvent>();

	protected AbstractAgent() {
	}

	@XmlTransient
	@DiffExcluded
	public Set<ObjEvent> getManagedEvents() {
		return managedEvents;
	}

	public void setManagedEvents(Set<ObjEvent> managedEvents) {
		this.managedEvents = managedEvents;
	}
}
