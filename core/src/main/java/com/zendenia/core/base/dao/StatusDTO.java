package com.zendenia.core.base.dao;

import com.zendenia.core.enumeration.EnmInstanceStatus;

import java.util.Date;

/**
 * The status of the last instance of an instantiable, as the diagram shows it.
 */
public class StatusDTO {

	private final EnmInstanceStatus status;
	private final Date startDateTime;
	private final Date endDateTime;

	public StatusDTO(EnmInstanceStatus status, Date startDateTime, Date endDateTime) {
		this.status = status;
		this.startDateTime = startDateTime;
		this.endDateTime = endDateTime;
	}

	public EnmInstanceStatus getStatus() {
		return status;
	}

	public Date getStartDateTime() {
		return startDateTime;
	}

	/** Null while the instance is running. */
	public Date getEndDateTime() {
		return endDateTime;
	}
}
