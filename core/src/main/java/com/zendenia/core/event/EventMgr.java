package com.zendenia.core.event;

import com.zendenia.core.agent.bo.AbstractAgent;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.base.BaseMgr;
import com.zendenia.core.base.dao.DAOFactory;
import com.zendenia.core.calendar.bo.ObjCalendar;
import com.zendenia.core.enumeration.EnmEventLogicType;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventExecutionUnit;
import com.zendenia.core.event.bo.ObjEventExternal;
import com.zendenia.core.event.bo.ObjEventLogic;
import com.zendenia.core.event.bo.ObjEventTime;
import com.zendenia.core.event.bo.ObjFrequencyEvent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.history.bo.History;
import com.zendenia.core.instance.IInstanceMgr;
import com.zendenia.core.instance.ObjRemoval;
import com.zendenia.core.instance.bo.EventInstance;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.repository.bo.IConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

/**
 * Events on the repository, their links, and their run time: which events an agent evaluates, the
 * instances they are evaluated in, and the statuses of logic and external events.
 */
public class EventMgr extends BaseMgr implements IEventMgr {

	private IInstanceMgr instanceMgr;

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

	/**
	 * The instances of the events the agent evaluates that began, or changed status, at or after
	 * the date.
	 */
	@Override
	public int countRecentEventInstances(AbstractAgent agent, Date youngerThan) throws AgileException {
		int count = 0;
		for (ObjEvent event : getManagedEvents(agent)) {
			Instance instance = event.getLastInstanceRef();
			History history = instance == null ? null : instance.getLastHistoryEntry();
			if (instance != null && (!instance.getStartDateTime().before(youngerThan)
					|| (history != null && !history.getHistoryStartDateTime().before(youngerThan)))) {
				count++;
			}
		}
		return count;
	}

	/** The active events other than logic and external events that the agent evaluates and that have no instance yet. */
	@Override
	public Collection<ObjEvent> getEventsNonLogicReadyForEvaluation(ObjAgent agent) throws AgileException {
		return getEventsNeedingInstance(agent, false);
	}

	/** The active logic events that the agent evaluates and that have no instance yet. */
	@Override
	public Collection<ObjEvent> getEventsLogicReadyForEvaluation(ObjAgent agent) throws AgileException {
		return getEventsNeedingInstance(agent, true);
	}

	/** The current instances of the active events, other than logic and external events, that the agent evaluates. */
	@Override
	public Collection<Instance> getEventInstancesNonLogicReadyForEvaluation(ObjAgent agent) throws AgileException {
		return getInstancesToEvaluate(agent, false);
	}

	/** The current instances of the active logic events that the agent evaluates. */
	@Override
	public Collection<Instance> getEventInstancesLogicReadyForEvaluation(ObjAgent agent) throws AgileException {
		return getInstancesToEvaluate(agent, true);
	}

	/** A new instance for each event, INITIALIZED, which becomes the event's current instance. */
	@Override
	public List<Instance> getInstancesForEvents(IConnection connection, Collection<? extends ObjEvent> events) throws AgileException {
		List<Instance> instances = new ArrayList<Instance>();
		for (ObjEvent event : events) {
			instances.add(newInstance(event));
		}
		return instances;
	}

	/**
	 * The instances under evaluation that are no longer worth it: their event was deleted or
	 * has a newer instance.
	 */
	@Override
	public List<Instance> getInstancesToCancel(List<Instance> instances) throws AgileException {
		List<Instance> toCancel = new ArrayList<Instance>();
		for (Instance instance : instances) {
			Instance stored = getDao(instance).findByUUID(Instance.class, instance.getUuid());
			if (stored == null || stored.getObjectDefinition() == null
					|| !stored.equals(stored.getObjectDefinition().getLastInstanceRef())) {
				toCancel.add(instance);
			}
		}
		return toCancel;
	}

	/** Sets the event FALSE when it is TRUE, TRUE otherwise. */
	@Override
	public ObjEventExternal toggle(ObjEventExternal event) throws AgileException {
		ObjEventExternal stored = stored(event);
		EnmInstanceStatus status = EnmInstanceStatus.TRUE.equals(instanceMgr.getStatus(stored)) ? EnmInstanceStatus.FALSE : EnmInstanceStatus.TRUE;
		return instanceMgr.setStatus(stored, status, null);
	}

	/**
	 * Sets the status when the event does not have it already; forceNewInstance starts a new
	 * instance of the event and sets the status in it whatever the current one is.
	 */
	@Override
	public ObjEventExternal updateStatus(ObjEventExternal event, EnmInstanceStatus desiredStatus, boolean forceNewInstance) throws AgileException {
		ObjEventExternal stored = stored(event);
		if (forceNewInstance) {
			newInstance(stored);
		} else if (desiredStatus.equals(instanceMgr.getStatus(stored))) {
			return stored;
		}
		return instanceMgr.setStatus(stored, desiredStatus, null);
	}

	/**
	 * Combines the current statuses of the participants (no status counts as not TRUE): AND is
	 * TRUE when there are participants and all are TRUE, OR when one is, NOT when none is. With
	 * short circuit the participants are read (by name) only until the result is known. The
	 * participants' instances read are recorded in the logic event's instance, and the status is
	 * set when it changes.
	 */
	@Override
	public void updateStatus(ObjEventLogic eventLogic) throws AgileException {
		boolean and = EnmEventLogicType.LOGICAL_AND.equals(eventLogic.getOperand());
		List<ObjEvent> participants = new ArrayList<ObjEvent>(eventLogic.getParticipants());
		Collections.sort(participants);
		List<Instance> read = new ArrayList<Instance>();
		boolean anyTrue = false;
		boolean allTrue = !participants.isEmpty();
		for (ObjEvent participant : participants) {
			Instance instance = participant.getLastInstanceRef();
			boolean isTrue = instance != null && EnmInstanceStatus.TRUE.equals(instance.retrieveStatus());
			if (instance != null) {
				read.add(instance);
			}
			anyTrue |= isTrue;
			allTrue &= isTrue;
			if (eventLogic.isShortCircuit() && (and ? !allTrue : anyTrue)) {
				break;
			}
		}
		boolean result = and ? allTrue : EnmEventLogicType.LOGICAL_OR.equals(eventLogic.getOperand()) ? anyTrue : !anyTrue;
		EnmInstanceStatus status = result ? EnmInstanceStatus.TRUE : EnmInstanceStatus.FALSE;
		if (!status.equals(instanceMgr.getStatus(eventLogic))) {
			eventLogic = instanceMgr.setStatus(eventLogic, status, null);
		}
		for (Instance instance : read) {
			if (instance instanceof EventInstance) {
				((EventInstance) eventLogic.getLastInstanceRef()).addParticipant((EventInstance) instance);
			}
		}
	}

	public void setInstanceMgr(IInstanceMgr instanceMgr) {
		this.instanceMgr = instanceMgr;
	}

	/**
	 * The events (logic or other) the agent evaluates: its own, and the generated events with no
	 * agent of their own (no editor gives them one) whose unit last ran on the agent.
	 */
	private List<ObjEvent> getManagedEvents(AbstractAgent agent) throws AgileException {
		List<ObjEvent> events = new ArrayList<ObjEvent>();
		Session session = DAOFactory.getDAOFactory(agent.getRepository()).getSession();
		for (Object event : session.createCriteria(ObjEvent.class).add(Restrictions.eq("abstractAgent", agent)).list()) {
			events.add((ObjEvent) event);
		}
		for (Object event : session.createCriteria(ObjEventExecutionUnit.class).add(Restrictions.isNull("abstractAgent"))
				.createAlias("executionUnit", "u").createAlias("u.lastInstanceRef", "i").add(Restrictions.eq("i.agent", agent)).list()) {
			events.add((ObjEvent) event);
		}
		return events;
	}

	/**
	 * The active events of the agent (logic or not; external events are set from outside) that
	 * have no instance yet.
	 */
	private Collection<ObjEvent> getEventsNeedingInstance(ObjAgent agent, boolean logic) throws AgileException {
		List<ObjEvent> events = new ArrayList<ObjEvent>();
		for (ObjEvent event : getManagedEvents(agent)) {
			if (event instanceof ObjEventLogic == logic && !(event instanceof ObjEventExternal)
					&& event.getLastInstanceRef() == null && isActive(event)) {
				events.add(event);
			}
		}
		return events;
	}

	private Collection<Instance> getInstancesToEvaluate(ObjAgent agent, boolean logic) throws AgileException {
		List<Instance> instances = new ArrayList<Instance>();
		for (ObjEvent event : getManagedEvents(agent)) {
			if (event instanceof ObjEventLogic == logic && !(event instanceof ObjEventExternal)
					&& event.getLastInstanceRef() != null && isActive(event)) {
				instances.add(event.getLastInstanceRef());
			}
		}
		return instances;
	}

	/**
	 * Whether the event is evaluated: time events and events outside groups always, the other
	 * events while their group runs (its current instance has not ended).
	 */
	private static boolean isActive(ObjEvent event) {
		if (event instanceof ObjFrequencyEvent || event.getGroup() == null) {
			return true;
		}
		Instance groupInstance = event.getGroup().getLastInstanceRef();
		return groupInstance != null && groupInstance.retrieveStatus() != null && !groupInstance.retrieveStatus().isFinalStatus();
	}

	/** A new current instance of the event, on the agent that evaluates it, INITIALIZED. */
	private EventInstance newInstance(ObjEvent event) throws AgileException {
		return instanceMgr.createInstance(event, getAgent(event), EnmInstanceStatus.INITIALIZED);
	}

	private <T extends ObjEvent> T stored(T event) throws AgileException {
		return event.checkPersisted() ? findByUuid(event) : event;
	}
}
