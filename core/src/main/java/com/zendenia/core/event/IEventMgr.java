/*
 * Declares the event operations: lookup and persistence, the links from an event to the execution
 * units it triggers and the logic events it joins, the calendar of time events, and the queries
 * and status changes used in evaluation. The trigger and participation links are the same
 * relations that ObjEvent keeps in its triggers and participations sets. Evaluation queries work
 * per agent and come in pairs, one for logic and one for non-logic events, returning either the
 * events or their instances. Only addTriggerTo and setCalendar declare no checked exception.
 */
package com.zendenia.core.event;

import com.zendenia.core.agent.bo.AbstractAgent;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.calendar.bo.ObjCalendar;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventExternal;
import com.zendenia.core.event.bo.ObjEventLogic;
import com.zendenia.core.event.bo.ObjEventTime;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.repository.bo.IConnection;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Events: persistence, their links (triggers, participations, calendar, agent) and evaluation.
 */
public interface IEventMgr {

	<T extends ObjEvent> T findByUuid(T event) throws AgileException;

	<T extends ObjEvent> T initialize(T event) throws AgileException;

	<T extends ObjEvent> T merge(T event) throws AgileException;

	void persist(ObjEvent event) throws AgileException;

	void deleteEvent(ObjEvent event) throws AgileException;

	Collection<ObjEvent> getAllEvents(IConnection connection) throws AgileException;

	Collection<ObjEvent> getAllEvents(IConnection connection, boolean initializeAll) throws AgileException;

	/** Events of the group (top events for a null group), of the given class when it is not null. */
	Collection<ObjEvent> getEventsWithParent(IConnection connection, ObjGroup group, Class<? extends ObjEvent> clazz) throws AgileException;

	void addTriggerTo(ObjEvent event, ObjExecutionUnit unit);

	/**
	 * It declares AgileNoResultException rather than AgileException, so callers catch that type.
	 */
	void removeTriggerTo(ObjEvent event, ObjExecutionUnit unit) throws AgileNoResultException;

	Set<ObjExecutionUnit> getTriggers(ObjEvent event) throws AgileException;

	void addParticipation(ObjEvent event, ObjEventLogic eventLogic) throws AgileException;

	void removeParticipation(ObjEvent event, ObjEventLogic eventLogic) throws AgileException;

	/** The logic events the event participates in. */
	Collection<ObjEventLogic> getParticipations(ObjEvent event) throws AgileException;

	/** The events that participate in the logic event. */
	Collection<ObjEvent> getParticipants(ObjEventLogic eventLogic) throws AgileException;

	ObjAgent getAgent(ObjEvent event) throws AgileException;

	void setCalendar(ObjEventTime eventTime, ObjCalendar calendar);

	/**
	 * Takes the calendar to remove as well as the event, unlike getCalendar, which takes only the
	 * event.
	 */
	void removeCalendar(ObjEventTime eventTime, ObjCalendar calendar) throws AgileException;

	ObjCalendar getCalendar(ObjEventTime eventTime) throws AgileException;

	/**
	 * Takes an AbstractAgent, which is wider than the ObjAgent that the evaluation queries below
	 * take.
	 */
	int countRecentEventInstances(AbstractAgent agent, Date youngerThan) throws AgileException;

	Collection<ObjEvent> getEventsNonLogicReadyForEvaluation(ObjAgent agent) throws AgileException;

	Collection<ObjEvent> getEventsLogicReadyForEvaluation(ObjAgent agent) throws AgileException;

	Collection<Instance> getEventInstancesNonLogicReadyForEvaluation(ObjAgent agent) throws AgileException;

	Collection<Instance> getEventInstancesLogicReadyForEvaluation(ObjAgent agent) throws AgileException;

	/** Returns a modifiable list: callers add to it and prune it. */
	List<Instance> getInstancesForEvents(IConnection connection, Collection<? extends ObjEvent> events) throws AgileException;

	/**
	 * Works on a list of instances, the same type that getInstancesForEvents returns.
	 */
	List<Instance> getInstancesToCancel(List<Instance> instances) throws AgileException;

	ObjEventExternal toggle(ObjEventExternal event) throws AgileException;

	/**
	 * forceNewInstance is a separate choice from desiredStatus; toggle takes no status at all and,
	 * like this method, returns the external event.
	 */
	ObjEventExternal updateStatus(ObjEventExternal event, EnmInstanceStatus desiredStatus, boolean forceNewInstance) throws AgileException;

	void updateStatus(ObjEventLogic eventLogic) throws AgileException;
}
