package com.zendenia.core.event;

import com.zendenia.core.agent.bo.AbstractAgent;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.base.BaseMgr;
import com.zendenia.core.calendar.bo.ObjCalendar;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventExternal;
import com.zendenia.core.event.bo.ObjEventLogic;
import com.zendenia.core.event.bo.ObjEventTime;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNotImplemented;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.instance.ObjRemoval;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.repository.bo.IConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Events on the repository and their links. Evaluation (readiness, status updates) comes with the
 * event evaluation issue.
 */
public class EventMgr extends BaseMgr implements IEventMgr {

	@Override
	public <T extends ObjEvent> T findByUuid(T event) throws AgileException {
		return super.findByUuid(event);
	}

	@Override
	public <T extends ObjEvent> T initialize(T event) throws AgileException {
		return super.initialize(event);
	}

	@Override
	public <T extends ObjEvent> T merge(T event) throws AgileException {
		return super.merge(event);
	}

	@Override
	public void persist(ObjEvent event) throws AgileException {
		super.persist(event);
	}

	/** Unlinks the event (group, triggers, participations, agent, generating unit) and deletes it. */
	@Override
	public void deleteEvent(ObjEvent event) throws AgileException {
		event.dissociate();
		if (event.getAbstractAgent() != null) {
			event.getAbstractAgent().getManagedEvents().remove(event);
			event.setAbstractAgent(null);
		}
		ObjRemoval.prepareDelete(this, event);
		delete(event);
	}

	@Override
	public Collection<ObjEvent> getAllEvents(IConnection connection) throws AgileException {
		return getAllEvents(connection, false);
	}

	@Override
	public Collection<ObjEvent> getAllEvents(IConnection connection, boolean initializeAll) throws AgileException {
		Collection<ObjEvent> events = findByClass(connection, ObjEvent.class);
		if (initializeAll) {
			for (ObjEvent event : events) {
				event.initializeAll();
			}
		}
		return events;
	}

	@Override
	public Collection<ObjEvent> getEventsWithParent(IConnection connection, ObjGroup group, Class<? extends ObjEvent> clazz) throws AgileException {
		List<ObjEvent> events = new ArrayList<ObjEvent>();
		Class<? extends ObjEvent> type = clazz != null ? clazz : ObjEvent.class;
		for (ObjEvent event : findByClass(connection, type)) {
			if (Objects.equals(group, event.getGroup())) {
				events.add(event);
			}
		}
		return events;
	}

	@Override
	public void addTriggerTo(ObjEvent event, ObjExecutionUnit unit) {
		if (unit.getTriggeredBy() != null && !event.equals(unit.getTriggeredBy())) {
			unit.getTriggeredBy().removeTriggers(unit);
		}
		event.addTriggers(unit);
	}

	@Override
	public void removeTriggerTo(ObjEvent event, ObjExecutionUnit unit) {
		event.removeTriggers(unit);
	}

	@Override
	public Set<ObjExecutionUnit> getTriggers(ObjEvent event) throws AgileException {
		return new HashSet<ObjExecutionUnit>(event.getTriggers());
	}

	@Override
	public void addParticipation(ObjEvent event, ObjEventLogic eventLogic) throws AgileException {
		eventLogic.addParticipant(event);
	}

	@Override
	public void removeParticipation(ObjEvent event, ObjEventLogic eventLogic) throws AgileException {
		eventLogic.removeParticipant(event);
	}

	@Override
	public Collection<ObjEventLogic> getParticipations(ObjEvent event) throws AgileException {
		return new HashSet<ObjEventLogic>(event.getParticipations());
	}

	@Override
	public Collection<ObjEvent> getParticipants(ObjEventLogic eventLogic) throws AgileException {
		return new HashSet<ObjEvent>(eventLogic.getParticipants());
	}

	/** The agent evaluating the event; null when none or when a cluster controls it. */
	@Override
	public ObjAgent getAgent(ObjEvent event) throws AgileException {
		AbstractAgent agent = event.getAbstractAgent();
		return agent instanceof ObjAgent ? (ObjAgent) agent : null;
	}

	@Override
	public void setCalendar(ObjEventTime eventTime, ObjCalendar calendar) {
		eventTime.setCalendar(calendar);
	}

	@Override
	public void removeCalendar(ObjEventTime eventTime, ObjCalendar calendar) throws AgileException {
		if (Objects.equals(calendar, eventTime.getCalendar())) {
			eventTime.setCalendar(null);
		}
	}

	@Override
	public ObjCalendar getCalendar(ObjEventTime eventTime) throws AgileException {
		return eventTime.getCalendar();
	}

	@Override
	public int countRecentEventInstances(AbstractAgent agent, Date youngerThan) throws AgileException {
		throw new AgileNotImplemented("countRecentEventInstances: comes with the event evaluation issue");
	}

	@Override
	public Collection<ObjEvent> getEventsNonLogicReadyForEvaluation(ObjAgent agent) throws AgileException {
		throw new AgileNotImplemented("getEventsNonLogicReadyForEvaluation: comes with the event evaluation issue");
	}

	@Override
	public Collection<ObjEvent> getEventsLogicReadyForEvaluation(ObjAgent agent) throws AgileException {
		throw new AgileNotImplemented("getEventsLogicReadyForEvaluation: comes with the event evaluation issue");
	}

	@Override
	public Collection<Instance> getEventInstancesNonLogicReadyForEvaluation(ObjAgent agent) throws AgileException {
		throw new AgileNotImplemented("getEventInstancesNonLogicReadyForEvaluation: comes with the event evaluation issue");
	}

	@Override
	public Collection<Instance> getEventInstancesLogicReadyForEvaluation(ObjAgent agent) throws AgileException {
		throw new AgileNotImplemented("getEventInstancesLogicReadyForEvaluation: comes with the event evaluation issue");
	}

	@Override
	public List<Instance> getInstancesForEvents(IConnection connection, Collection<? extends ObjEvent> events) throws AgileException {
		throw new AgileNotImplemented("getInstancesForEvents: comes with the event evaluation issue");
	}

	@Override
	public List<Instance> getInstancesToCancel(List<Instance> instances) throws AgileException {
		throw new AgileNotImplemented("getInstancesToCancel: comes with the event evaluation issue");
	}

	@Override
	public ObjEventExternal toggle(ObjEventExternal event) throws AgileException {
		throw new AgileNotImplemented("toggle: comes with the event evaluation issue");
	}

	@Override
	public ObjEventExternal updateStatus(ObjEventExternal event, EnmInstanceStatus desiredStatus, boolean forceNewInstance) throws AgileException {
		throw new AgileNotImplemented("updateStatus: comes with the event evaluation issue");
	}

	@Override
	public void updateStatus(ObjEventLogic eventLogic) throws AgileException {
		throw new AgileNotImplemented("updateStatus: comes with the event evaluation issue");
	}
}
