package com.zendenia.core.runtime;

import com.zendenia.core.enumeration.EnmForceCode;
import com.zendenia.core.repository.bo.IConnection;

import java.util.Date;

/**
 * An entry of the forced-execution queue: an execution unit of a top group to run now, alone
 * (SINGLE) or with what it triggers (CASCADE). The units are kept by uuid.
 */
public class ForcedExecution extends AgileEntity {

	private String topGroupUuid;
	private String executionUnitUuid;
	private EnmForceCode forceCode;
	private Date creationDate = new Date();

	public ForcedExecution() {
	}

	public ForcedExecution(IConnection repository) {
		setRepository(repository);
	}

	public ForcedExecution(String topGroupUuid, String executionUnitUuid, EnmForceCode forceCode, IConnection repository) {
		this(repository);
		this.topGroupUuid = topGroupUuid;
		this.executionUnitUuid = executionUnitUuid;
		this.forceCode = forceCode;
	}

	public String getTopGroupUuid() {
		return topGroupUuid;
	}

	public void setTopGroupUuid(String topGroupUuid) {
		this.topGroupUuid = topGroupUuid;
	}

	public String getExecutionUnitUuid() {
		return executionUnitUuid;
	}

	public void setExecutionUnitUuid(String executionUnitUuid) {
		this.executionUnitUuid = executionUnitUuid;
	}

	public EnmForceCode getForceCode() {
		return forceCode;
	}

	public void setForceCode(EnmForceCode forceCode) {
		this.forceCode = forceCode;
	}

	/** When the execution was asked for (the queue is worked in that order). */
	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}
}
