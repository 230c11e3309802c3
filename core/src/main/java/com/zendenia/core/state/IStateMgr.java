/*
 * Declares one status machine each for events, time events, groups and execution units, and the
 * lookup of a next status.
 */
package com.zendenia.core.state;

import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.enumeration.EnmTransition;
import com.zendenia.core.exceptions.AgileException;

/**
 * The status machines of events, time events, groups and execution units.
 */
public interface IStateMgr {

	StateMachine getFsmEvent() throws AgileException;

	StateMachine getFsmEventTime() throws AgileException;

	StateMachine getFsmGroup() throws AgileException;

	StateMachine getFsmExecutionUnit() throws AgileException;

	/**
	 * currentStatus is the start status and transition is the move, and the result is the status
	 * that the move leads to.
	 */
	EnmInstanceStatus getNextStatus(ObjInstantiable instantiable, EnmInstanceStatus currentStatus, EnmTransition transition) throws AgileException;
}
