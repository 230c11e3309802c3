package com.zendenia.core.state;

import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.enumeration.EnmTransition;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventTime;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The status machines, built from the rules of EnmInstanceStatus: events and time events follow
 * the event rules, groups the execution unit rules, and tasks the same without PAUSED (only a
 * group is paused).
 */
public class StateMgr implements IStateMgr {

	private final StateMachine fsmEvent = machine(EnmInstanceStatus.getStatusesForEvent(), true, true);
	private final StateMachine fsmGroup = machine(EnmInstanceStatus.getStatusesForExecutionUnit(), false, true);
	private final StateMachine fsmExecutionUnit = machine(EnmInstanceStatus.getStatusesForExecutionUnit(), false, false);

	@Override
	public StateMachine getFsmEvent() {
		return fsmEvent;
	}

	@Override
	public StateMachine getFsmEventTime() {
		return fsmEvent;
	}

	@Override
	public StateMachine getFsmGroup() {
		return fsmGroup;
	}

	@Override
	public StateMachine getFsmExecutionUnit() {
		return fsmExecutionUnit;
	}

	/**
	 * The status the transition leads to from the current status, in the machine of the object.
	 *
	 * @throws AgileException when the machine does not allow the transition from that status
	 */
	@Override
	public EnmInstanceStatus getNextStatus(ObjInstantiable instantiable, EnmInstanceStatus currentStatus, EnmTransition transition) throws AgileException {
		StateMachine fsm = instantiable instanceof ObjEventTime ? getFsmEventTime() : instantiable instanceof ObjEvent ? getFsmEvent()
				: instantiable instanceof ObjGroup ? getFsmGroup() : getFsmExecutionUnit();
		Map<EnmTransition, EnmInstanceStatus> transitions = fsm.getAllStartStateToMap().get(currentStatus);
		EnmInstanceStatus next = transitions == null ? null : transitions.get(transition);
		if (next == null) {
			throw new AgileException(instantiable.getName() + " cannot go from " + currentStatus + " to " + (transition == null ? null : transition.getTargetStatus()));
		}
		return next;
	}

	private static StateMachine machine(List<EnmInstanceStatus> statuses, boolean event, boolean withPause) {
		Map<EnmInstanceStatus, Map<EnmTransition, EnmInstanceStatus>> startStateToMap = new LinkedHashMap<EnmInstanceStatus, Map<EnmTransition, EnmInstanceStatus>>();
		for (EnmInstanceStatus start : statuses) {
			Map<EnmTransition, EnmInstanceStatus> transitions = new LinkedHashMap<EnmTransition, EnmInstanceStatus>();
			for (EnmInstanceStatus next : event ? start.getNextStatusesForEvent() : start.getNextStatusesForExecutionUnit()) {
				if (withPause || !EnmInstanceStatus.PAUSED.equals(next)) {
					transitions.put(EnmTransition.getTransitionTo(next), next);
				}
			}
			startStateToMap.put(start, transitions);
		}
		return new StateMachine(startStateToMap);
	}
}
