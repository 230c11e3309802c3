package com.zendenia.core.dispatcher;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.exceptions.AgileNotImplemented;

import java.util.Set;

/**
 * The dispatch cycle; it comes with the dispatch issue.
 */
public class DispatcherMgr implements IDispatcherMgr {

	@Override
	public void dispatchTopGroups(ObjAgent dispatcher) {
		throw new AgileNotImplemented("dispatchTopGroups: dispatch comes with the dispatch issue");
	}

	@Override
	public void dispatchSubGroups(ObjAgent dispatcher) {
		throw new AgileNotImplemented("dispatchSubGroups: dispatch comes with the dispatch issue");
	}

	@Override
	public Set<ObjAgent> dispatchTasks(ObjAgent dispatcher) {
		throw new AgileNotImplemented("dispatchTasks: dispatch comes with the dispatch issue");
	}
}
