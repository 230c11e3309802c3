package com.zendenia.core.instance.bo;

import com.zendenia.core.IVisitor;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.history.bo.History;

import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlTransient;

/**
 * One run of an event or an execution unit: the definition it runs, the agent it runs on, and its
 * history of statuses (the last entry gives the current status).
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public abstract class Instance extends com.zendenia.core.runtime.AgileEntity {

	private ObjInstantiable objectDefinition;
	private ObjAgent agent;
	private History lastHistoryEntry;
	/** Ordered by start date. */
	private Set<History> histories = new LinkedHashSet<History>();
	/** The definitions whose last instance this is (the other side of lastInstanceRef). */
	private Set<ObjInstantiable> lastDefinitions = new HashSet<ObjInstantiable>();
	private Date startDateTime = new Date();
	private Date endDateTime;
	private int loopCounter;
	/** Names of the definition and of the agent when they were set, kept for the history views. */
	private String oName;
	private String aName;
	/** Whether the evaluation checks that the event is active (switched off for time events). */
	private boolean checkActivationStatus = true;

	protected Instance() {
	}

	protected Instance(ObjInstantiable objectDefinition) {
		setObjectDefinition(objectDefinition);
		if (objectDefinition != null) {
			setRepository(objectDefinition.getRepository());
		}
	}

	@XmlIDREF
	public ObjInstantiable getObjectDefinition() {
		return objectDefinition;
	}

	/** Sets the definition and remembers its name. */
	public void setObjectDefinition(ObjInstantiable objectDefinition) {
		this.objectDefinition = objectDefinition;
		if (objectDefinition != null) {
			this.oName = objectDefinition.getName();
		}
	}

	@XmlIDREF
	public ObjAgent getAgent() {
		return agent;
	}

	/** Sets the agent and remembers its name. */
	public void setAgent(ObjAgent agent) {
		this.agent = agent;
		this.aName = agent != null ? agent.getName() : null;
	}

	@XmlIDREF
	public History getLastHistoryEntry() {
		return lastHistoryEntry;
	}

	/**
	 * Makes entry the current one: the previous entry ends when it starts, and the instance ends
	 * with a final status.
	 */
	public void setLastHistoryEntry(History entry) {
		if (lastHistoryEntry != null && entry != null && lastHistoryEntry != entry
				&& lastHistoryEntry.getHistoryEndDateTime() == null) {
			lastHistoryEntry.setHistoryEndDateTime(entry.getHistoryStartDateTime());
		}
		this.lastHistoryEntry = entry;
		if (entry != null) {
			histories.add(entry);
			EnmInstanceStatus status = entry.getStatus();
			endDateTime = status != null && status.isFinalStatus() ? entry.getHistoryStartDateTime() : null;
		}
	}

	/** The current status: the one of the last history entry. */
	public EnmInstanceStatus retrieveStatus() {
		return lastHistoryEntry != null ? lastHistoryEntry.getStatus() : null;
	}

	/** Same as retrieveStatus. */
	@XmlTransient
	public EnmInstanceStatus getStatus() {
		return retrieveStatus();
	}

	@XmlTransient
	public Set<History> getHistories() {
		return histories;
	}

	public void setHistories(Set<History> histories) {
		this.histories = histories;
	}

	@XmlTransient
	public Set<ObjInstantiable> getLastDefinitions() {
		return lastDefinitions;
	}

	public void setLastDefinitions(Set<ObjInstantiable> lastDefinitions) {
		this.lastDefinitions = lastDefinitions;
	}

	public Date getStartDateTime() {
		return startDateTime;
	}

	public void setStartDateTime(Date startDateTime) {
		this.startDateTime = startDateTime;
	}

	public Date getEndDateTime() {
		return endDateTime;
	}

	public void setEndDateTime(Date endDateTime) {
		this.endDateTime = endDateTime;
	}

	/** Zero-based number of the loop of the definition this instance belongs to. */
	public int getLoopCounter() {
		return loopCounter;
	}

	public void setLoopCounter(int loopCounter) {
		this.loopCounter = loopCounter;
	}

	/** Name of the definition. */
	public String getoName() {
		return oName;
	}

	public void setoName(String oName) {
		this.oName = oName;
	}

	/** Name of the agent. */
	public String getaName() {
		return aName;
	}

	public void setaName(String aName) {
		this.aName = aName;
	}

	public boolean isCheckActivationStatus() {
		return checkActivationStatus;
	}

	public void setCheckActivationStatus(boolean checkActivationStatus) {
		this.checkActivationStatus = checkActivationStatus;
	}

	@Override
	public void initialize() {
		super.initialize();
		if (lastHistoryEntry != null) {
			lastHistoryEntry.getStatus();
		}
		histories.size();
		lastDefinitions.size();
	}

	@Override
	public void initializeAll() {
		initialize();
		if (objectDefinition != null) {
			objectDefinition.getName();
		}
		if (agent != null) {
			agent.getName();
		}
	}

	@Override
	public void accept(IVisitor visitor) throws AgileException {
		visitor.visitInstance(this);
	}

	@Override
	public String toString() {
		return oName + " " + retrieveStatus() + " [" + getUuid() + "]";
	}
}
