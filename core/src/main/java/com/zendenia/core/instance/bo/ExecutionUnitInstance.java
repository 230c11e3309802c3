package com.zendenia.core.instance.bo;

import com.zendenia.core.IVisitor;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * An instance of a group or a task, with the number of times it was retried.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ExecutionUnitInstance extends Instance {

	private int retry;

	public ExecutionUnitInstance() {
	}

	public ExecutionUnitInstance(ObjExecutionUnit executionUnit) {
		super(executionUnit);
	}

	public int getRetry() {
		return retry;
	}

	public void setRetry(int retry) {
		this.retry = retry;
	}

	@Override
	public void accept(IVisitor visitor) throws AgileException {
		visitor.visitExecutionUnitInstance(this);
	}
}
