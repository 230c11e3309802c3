package com.zendenia.core.state;

import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.enumeration.EnmTransition;
import com.zendenia.core.exceptions.AgileNotImplemented;

/**
 * The status machines; they come with the status issue.
 */
public class StateMgr implements IStateMgr {

	@Override
	public StateMachine getFsmEvent() {
		throw new AgileNotImplemented("getFsmEvent: the status machines come with the status issue");
	}

	@Override
	public StateMachine getFsmEventTime() {
		throw new AgileNotImplemented("getFsmEventTime: the status machines come with the status issue");
	}

	@Override
	public StateMachine getFsmGroup() {
		throw new AgileNotImplemented("getFsmGroup: the status machines come with the status issue");
	}

	@Override
	public StateMachine getFsmExecutionUnit() {
		throw new AgileNotImplemented("getFsmExecutionUnit: the status machines come with the status issue");
	}

	@Override
	public EnmInstanceStatus getNextStatus(ObjInstantiable instantiable, EnmInstanceStatus currentStatus, EnmTransition transition) {
		throw new AgileNotImplemented("getNextStatus: the status machines come with the status issue");
	}
}
