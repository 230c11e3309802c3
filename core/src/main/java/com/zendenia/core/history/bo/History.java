/*
 * Records one status of an instance with its start and end dates, read and written through its
 * getters and setters under JAXB property access. setInstance keeps the instance's side of the
 * link, and getDuration derives the elapsed time from the two dates.
 */
package com.zendenia.core.history.bo;

import com.zendenia.core.IVisitor;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlIDREF;

/**
 * One status an instance went through, from when it started to when the next one did.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class History extends AgileEntity {

	private Instance instance;
	private EnmInstanceStatus status;
	/**
	 * The start defaults to when the object is built; a caller may overwrite it.
	 */
	private Date historyStartDateTime = new Date();
	private Date historyEndDateTime;

	/**
	 * JAXB needs a no-argument constructor; this one leaves the repository unset.
	 */
	public History() {
	}

	public History(IConnection repository) {
		setRepository(repository);
	}

	/**
	 * Serialized as a reference to the instance's XML ID, not as a nested copy of the instance.
	 */
	@XmlIDREF
	public Instance getInstance() {
		return instance;
	}

	/** Sets the instance and adds this entry to its histories. */
	public void setInstance(Instance instance) {
		this.instance = instance;
		if (instance != null) {
			instance.getHistories().add(this);
		}
	}

	public EnmInstanceStatus getStatus() {
		return status;
	}

	public void setStatus(EnmInstanceStatus status) {
		this.status = status;
	}

	public Date getHistoryStartDateTime() {
		return historyStartDateTime;
	}

	public void setHistoryStartDateTime(Date historyStartDateTime) {
		this.historyStartDateTime = historyStartDateTime;
	}

	public Date getHistoryEndDateTime() {
		return historyEndDateTime;
	}

	public void setHistoryEndDateTime(Date historyEndDateTime) {
		this.historyEndDateTime = historyEndDateTime;
	}

	/** Milliseconds from start to end, or null while the entry has not ended. */
	public Long getDuration() {
		if (historyStartDateTime == null || historyEndDateTime == null) {
			return null;
		}
		// A start at 10:00:00.000 and an end at 10:00:02.500 give 2500; an end before the start
		// gives a negative number.
		return historyEndDateTime.getTime() - historyStartDateTime.getTime();
	}

	@Override
	public void accept(IVisitor visitor) throws AgileException {
		visitor.visit(this);
	}

	@Override
	public String toString() {
		return status + " " + historyStartDateTime;
	}
}
