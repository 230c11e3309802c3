package com.zendenia.core.dispatcher;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.exceptions.AgileException;

import java.util.Set;

/**
 * One dispatch cycle run by a dispatcher agent, in three steps.
 */
public interface IDispatcherMgr {

	void dispatchTopGroups(ObjAgent dispatcher) throws AgileException;

	void dispatchSubGroups(ObjAgent dispatcher) throws AgileException;

	/** Returns the agents tasks were dispatched on. */
	Set<ObjAgent> dispatchTasks(ObjAgent dispatcher) throws AgileException;
}
