package com.zendenia.core.instance;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.base.BaseMgr;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.base.dao.DAOFactory;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.enumeration.EnmTransition;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventExecutionUnit;
import com.zendenia.core.event.bo.ObjEventLogic;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.history.bo.History;
import com.zendenia.core.instance.bo.EventInstance;
import com.zendenia.core.instance.bo.ExecutionUnitInstance;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.instance.bo.InstanceProperties;
import com.zendenia.core.log.bo.ObjLogEntry;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.service.bo.ObjServiceExecution;
import com.zendenia.core.state.IStateMgr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * Instances (runs) of events and execution units on the repository. The current status of an
 * instance is the status of its last history entry; the current instance of a definition is its
 * last instance. Each change of status goes through the status machine of the definition.
 */
public class InstanceMgr extends BaseMgr implements IInstanceMgr {

	private IStateMgr stateMgr;

	@Override
	public <T extends Instance> T findByUuid(T instance) throws AgileException {
		return super.findByUuid(instance);
	}

	@Override
	public <T extends Instance> T initialize(T instance) throws AgileException {
		return super.initialize(instance);
	}

	@Override
	public void persist(Instance instance) throws AgileException {
		super.persist(instance);
	}

	/** The status of the last instance; null when the object never ran. */
	@Override
	public EnmInstanceStatus getStatus(ObjInstantiable instantiable) throws AgileException {
		Instance last = instantiable.getLastInstanceRef();
		return last == null ? null : last.retrieveStatus();
	}

	@Override
	public EnmInstanceStatus getStatus(Instance instance) throws AgileException {
		return instance.retrieveStatus();
	}

	/**
	 * Records the status as a new history entry of the event's last instance; the first status, and
	 * INITIALIZED after an ended instance, start a new instance on the agent of the previous one (or
	 * of the event). The entry starts at timestamp, or now when it is null.
	 */
	@Override
	public <T extends ObjEvent> T setStatus(T event, EnmInstanceStatus status, Date timestamp) throws AgileException {
		T stored = event.checkPersisted() ? super.findByUuid(event) : event;
		Instance instance = stored.getLastInstanceRef();
		if (startsNewInstance(instance, status)) {
			newInstance(new EventInstance(stored), agentFor(stored, instance), status, timestamp);
		} else {
			addStatus(instance, status, timestamp);
		}
		return stored;
	}

	/**
	 * Records the status of the task's last instance, as setStatus does for events. A FAILURE while
	 * the instance was retried fewer than retry times sends it back to DISPATCHED on its agent, one
	 * retry more.
	 */
	@Override
	public void updateUnitStatus(ObjTaskDefinition<?> task, EnmInstanceStatus status, int retry) throws AgileException {
		ExecutionUnitInstance instance = (ExecutionUnitInstance) task.getLastInstanceRef();
		if (startsNewInstance(instance, status)) {
			createInstance(task, agentFor(task, instance), status);
			return;
		}
		addStatus(instance, status, null);
		if (EnmInstanceStatus.FAILURE.equals(status) && instance.getRetry() < retry) {
			instance.setRetry(instance.getRetry() + 1);
			addStatus(instance, EnmInstanceStatus.DISPATCHED, null);
		}
	}

	@Override
	public ExecutionUnitInstance createInstance(ObjExecutionUnit unit, ObjAgent agent, EnmInstanceStatus status) throws AgileException {
		return newInstance(new ExecutionUnitInstance(unit), agent, status, null);
	}

	@Override
	public EventInstance createInstance(ObjEvent event, ObjAgent agent, EnmInstanceStatus status) throws AgileException {
		return newInstance(new EventInstance(event), agent, status, null);
	}

	@Override
	public <T extends Instance> T addStatus(T instance, EnmInstanceStatus status, Date date) throws AgileException {
		EnmInstanceStatus current = instance.retrieveStatus();
		if (current != null) {
			getStateMgr().getNextStatus(instance.getObjectDefinition(), current, EnmTransition.getTransitionTo(status));
		}
		History history = new History(instance.getRepository());
		history.setInstance(instance);
		history.setStatus(status);
		history.setHistoryStartDateTime(date != null ? date : new Date());
		persist(history);
		instance.setLastHistoryEntry(history);
		return instance;
	}

	/** Makes the instance the last one of its definition, on the agent, with its first status. */
	private <T extends Instance> T newInstance(T instance, ObjAgent agent, EnmInstanceStatus status, Date date) throws AgileException {
		ObjInstantiable definition = instance.getObjectDefinition();
		instance.setAgent(agent);
		if (date != null) {
			instance.setStartDateTime(date);
		}
		definition.addLastInstance(instance);
		definition.setLastInstanceRef(instance);
		persist(instance);
		return addStatus(instance, status, date);
	}

	/** No instance yet, or INITIALIZED after an ended one: the next run. */
	private static boolean startsNewInstance(Instance last, EnmInstanceStatus status) {
		return last == null || (EnmInstanceStatus.INITIALIZED.equals(status) && last.retrieveStatus() != null && last.retrieveStatus().isFinalStatus());
	}

	/** The agent of the previous instance, else the agent controlling the definition. */
	private static ObjAgent agentFor(ObjInstantiable definition, Instance previous) {
		if (previous != null && previous.getAgent() != null) {
			return previous.getAgent();
		}
		return definition.getAbstractAgent() instanceof ObjAgent ? (ObjAgent) definition.getAbstractAgent() : null;
	}

	@Override
	public boolean isDispatched(ObjExecutionUnit unit) throws AgileException {
		return EnmInstanceStatus.DISPATCHED.equals(getStatus(unit));
	}

	@Override
	public boolean isRunning(ObjExecutionUnit unit) throws AgileException {
		return EnmInstanceStatus.RUNNING.equals(getStatus(unit));
	}

	@Override
	public ExecutionUnitInstance getLastInstance(ObjExecutionUnit unit) throws AgileException {
		return (ExecutionUnitInstance) getLastInstance((ObjInstantiable) unit);
	}

	@Override
	public EventInstance getLastInstance(ObjEvent event) throws AgileException {
		return (EventInstance) getLastInstance((ObjInstantiable) event);
	}

	/** The current instance; none (never run, or its instances cleared) is an AgileNoResultException. */
	@Override
	public Instance getLastInstance(ObjInstantiable instantiable) throws AgileException {
		if (instantiable.getLastInstanceRef() == null) {
			throw new AgileNoResultException(instantiable.getName() + " has not run yet");
		}
		return instantiable.getLastInstanceRef();
	}

	/** The agent the last instance ran on; null when none. */
	@Override
	public ObjAgent getAgentFromProcess(ObjInstantiable instantiable) throws AgileException {
		Instance last = instantiable.getLastInstanceRef();
		return last == null ? null : last.getAgent();
	}

	/** The newest instances of the event, at most lastNumEntries of them. */
	@Override
	public List<EventInstance> getInstanceEntries(ObjEvent event, int lastNumEntries) throws AgileException {
		return list(instancesOf(EventInstance.class, event, lastNumEntries));
	}

	/**
	 * The instances of the event that started between the dates (null: open), ran on one of the
	 * agents and are in one of the statuses (empty or null: any), newest first;
	 * onlyFromCurrentExecutions keeps the last instance only.
	 */
	@Override
	public List<EventInstance> getInstanceEntries(ObjEvent event, Date dateFrom, Date dateTo, List<EnmInstanceStatus> statuses, List<ObjAgent> agents, boolean onlyFromCurrentExecutions) throws AgileException {
		List<EventInstance> instances = list(filter(instancesOf(EventInstance.class, event, 0), dateFrom, dateTo, agents));
		return keep(event, instances, statuses, onlyFromCurrentExecutions);
	}

	/** The newest instances of the unit from loop laterThanStep on, at most lastNumEntries of them. */
	@Override
	public List<ExecutionUnitInstance> getInstanceEntries(ObjExecutionUnit unit, int lastNumEntries, int laterThanStep) throws AgileException {
		return list(instancesOf(ExecutionUnitInstance.class, unit, lastNumEntries).add(Restrictions.ge("loopCounter", laterThanStep)));
	}

	/** As for events, plus only the instances retried at least replyCountFilter times. */
	@Override
	public List<ExecutionUnitInstance> getInstanceEntries(ObjExecutionUnit unit, Date dateFrom, Date dateTo, int replyCountFilter, List<EnmInstanceStatus> statuses, List<ObjAgent> agents, boolean onlyFromCurrentExecution) throws AgileException {
		Criteria criteria = filter(instancesOf(ExecutionUnitInstance.class, unit, 0), dateFrom, dateTo, agents);
		List<ExecutionUnitInstance> instances = list(criteria.add(Restrictions.ge("retry", replyCountFilter)));
		return keep(unit, instances, statuses, onlyFromCurrentExecution);
	}

	/** The instances of the event whose status is this one, newest first. */
	@Override
	public List<EventInstance> getLastInstanceForStatus(ObjEvent event, EnmInstanceStatus status) throws AgileException {
		List<EventInstance> instances = list(instancesOf(EventInstance.class, event, 0));
		return keep(event, instances, Arrays.asList(status), false);
	}

	@Override
	public InstanceProperties getInstanceProperties(Instance instance) throws AgileException {
		return (InstanceProperties) criteria(instance.getRepository(), InstanceProperties.class)
				.add(Restrictions.eq("instanceUuid", instance.getUuid())).uniqueResult();
	}

	@Override
	public List<ExecutionUnitInstance> getTaskInstancesWithAgentAndStatus(ObjAgent agent, EnmInstanceStatus... statuses) throws AgileException {
		List<EnmInstanceStatus> wanted = Arrays.asList(statuses);
		List<ExecutionUnitInstance> instances = new ArrayList<ExecutionUnitInstance>();
		for (ExecutionUnitInstance instance : this.<ExecutionUnitInstance>list(criteria(agent.getRepository(), ExecutionUnitInstance.class).add(Restrictions.eq("agent", agent)))) {
			if (instance.getObjectDefinition() instanceof ObjTaskDefinition && wanted.contains(instance.retrieveStatus())) {
				instances.add(instance);
			}
		}
		return instances;
	}

	@Override
	public int getCountTaskInstancesWithAgentAndStatus(ObjAgent agent, EnmInstanceStatus... statuses) throws AgileException {
		return getTaskInstancesWithAgentAndStatus(agent, statuses).size();
	}

	/** Deletes every instance, history entry and instance property of the repository; log entries let go of their instance. */
	@Override
	public void deleteAllInstancesAndHistoryEntries(IConnection connection) throws AgileException {
		for (ObjInstantiable instantiable : findByClass(connection, ObjInstantiable.class)) {
			instantiable.setLastInstanceRef(null);
		}
		for (ObjLogEntry entry : findByClass(connection, ObjLogEntry.class)) {
			entry.setInstance(null);
		}
		for (InstanceProperties properties : findByClass(connection, InstanceProperties.class)) {
			delete(properties);
		}
		Collection<Instance> instances = findByClass(connection, Instance.class);
		for (Instance instance : instances) {
			instance.setLastHistoryEntry(null);
			instance.getLastDefinitions().clear();
			if (instance instanceof EventInstance) {
				((EventInstance) instance).getParticipants().clear();
				((EventInstance) instance).getParticipatesIn().clear();
			}
		}
		for (History history : findByClass(connection, History.class)) {
			delete(history);
		}
		for (Instance instance : instances) {
			delete(instance);
		}
	}

	/**
	 * An instance is set off by the instance of the definition before it in the workflow that
	 * fired last before it: a logic event by its participants, a unit's event by the unit, a unit
	 * by its trigger event (see firings and setOffAt).
	 */
	@Override
	public Collection<Instance> getInstanceEntriesThatTriggers(EventInstance instance) throws AgileException {
		List<ObjInstantiable> sources = new ArrayList<ObjInstantiable>();
		ObjInstantiable event = instance.getObjectDefinition();
		if (event instanceof ObjEventLogic) {
			sources.addAll(((ObjEventLogic) event).getParticipants());
		}
		if (event instanceof ObjEventExecutionUnit) {
			sources.add(((ObjEventExecutionUnit) event).getExecutionUnit());
		}
		Collection<Instance> instances = triggering(sources, instance);
		instances.addAll(instance.getParticipants());
		return instances;
	}

	@Override
	public Collection<Instance> getInstanceEntriesThatTriggers(ExecutionUnitInstance instance) throws AgileException {
		ObjExecutionUnit unit = (ObjExecutionUnit) instance.getObjectDefinition();
		return triggering(Collections.singletonList(unit == null ? null : unit.getTriggeredBy()), instance);
	}

	@Override
	public Collection<Instance> getInstanceEntriesTriggeredBy(EventInstance instance) throws AgileException {
		List<ObjInstantiable> targets = new ArrayList<ObjInstantiable>();
		ObjEvent event = (ObjEvent) instance.getObjectDefinition();
		if (event != null) {
			targets.addAll(event.getTriggers());
			targets.addAll(event.getParticipations());
		}
		Collection<Instance> instances = triggered(instance, targets);
		instances.addAll(instance.getParticipatesIn());
		return instances;
	}

	@Override
	public Collection<Instance> getInstanceEntriesTriggeredBy(ExecutionUnitInstance instance) throws AgileException {
		ObjExecutionUnit unit = (ObjExecutionUnit) instance.getObjectDefinition();
		List<ObjInstantiable> targets = new ArrayList<ObjInstantiable>();
		if (unit != null) {
			targets.addAll(unit.getGeneratedEvents());
		}
		return triggered(instance, targets);
	}

	/**
	 * The last instances of the groups (all groups when the list is empty) retried at least
	 * retries times and in one of the statuses (empty: any); the instance view passes its status
	 * filter as statusesNotIn.
	 */
	@Override
	public List<ExecutionUnitInstance> getLastInstancesOfGroups(IConnection connection, List<ObjInstantiable> groups, int status, List<EnmInstanceStatus> statusesNotIn) throws AgileException {
		return lastInstances(findByClass(connection, ObjGroup.class), groups, status, statusesNotIn, null);
	}

	/** As for groups, for tasks, also on one of the agents (empty: any). */
	@Override
	public List<ExecutionUnitInstance> getLastInstancesOfTasks(IConnection connection, List<ObjInstantiable> objectDefinitions, int status, List<EnmInstanceStatus> statusesNotIn, List<ObjAgent> agentsNotNull) throws AgileException {
		return lastInstances(findByClass(connection, ObjTaskDefinition.class), objectDefinitions, status, statusesNotIn, agentsNotNull);
	}

	/** The tasks whose last instance is dispatched on the agent. */
	@Override
	public List<ObjTaskDefinition> getTasksAssignedForExecution(ObjAgent agent) throws AgileException {
		List<ObjTaskDefinition> tasks = new ArrayList<ObjTaskDefinition>();
		for (ExecutionUnitInstance instance : getTaskInstancesWithAgentAndStatus(agent, EnmInstanceStatus.DISPATCHED)) {
			if (instance.equals(instance.getObjectDefinition().getLastInstanceRef())) {
				tasks.add((ObjTaskDefinition) instance.getObjectDefinition());
			}
		}
		return tasks;
	}

	/**
	 * The task instances dispatched on the agent, oldest first, as many as the execution service
	 * has threads beyond the usedSlots its jobs hold.
	 */
	@Override
	public List<Instance> getDispatchedInstances(ObjAgent agent, ObjServiceExecution service, int usedSlots) throws AgileException {
		List<Instance> instances = new ArrayList<Instance>();
		Criteria criteria = criteria(agent.getRepository(), ExecutionUnitInstance.class).add(Restrictions.eq("agent", agent))
				.createAlias("lastHistoryEntry", "h").add(Restrictions.eq("h.status", EnmInstanceStatus.DISPATCHED)).addOrder(Order.asc("startDateTime"));
		for (Instance instance : this.<Instance>list(criteria)) {
			if (instances.size() < service.getMaxNumberOfThreads() - usedSlots && instance.getObjectDefinition() instanceof ObjTaskDefinition) {
				instances.add(instance);
			}
		}
		return instances;
	}

	/** Sets the unit's last instance, ended, to RERUN: the dispatcher runs it again. */
	@Override
	public void rerunExecutionUnit(ObjExecutionUnit unit) throws AgileException {
		addStatus(getLastInstance(unit), EnmInstanceStatus.RERUN, null);
	}

	/** Fires the event again: a new instance (unless the last one has not ended), set TRUE now. */
	@Override
	public void rerunEvent(ObjEvent event) throws AgileException {
		EnmInstanceStatus status = getStatus(event);
		if (status == null || status.isFinalStatus()) {
			setStatus(event, EnmInstanceStatus.INITIALIZED, null);
		}
		setStatus(event, EnmInstanceStatus.TRUE, null);
	}

	public IStateMgr getStateMgr() {
		return stateMgr;
	}

	public void setStateMgr(IStateMgr stateMgr) {
		this.stateMgr = stateMgr;
	}

	private static List<ExecutionUnitInstance> lastInstances(Collection<? extends ObjExecutionUnit> units, List<ObjInstantiable> wanted, int retries,
			List<EnmInstanceStatus> statuses, List<ObjAgent> agents) {
		List<ExecutionUnitInstance> instances = new ArrayList<ExecutionUnitInstance>();
		for (ObjExecutionUnit unit : units) {
			ExecutionUnitInstance last = (ExecutionUnitInstance) unit.getLastInstanceRef();
			if (last != null && (wanted == null || wanted.isEmpty() || wanted.contains(unit)) && last.getRetry() >= retries
					&& (statuses == null || statuses.isEmpty() || statuses.contains(last.retrieveStatus()))
					&& (agents == null || agents.isEmpty() || agents.contains(last.getAgent()))) {
				instances.add(last);
			}
		}
		return instances;
	}

	/** When the instance fired: a unit when it ended, an event each time it turned TRUE. */
	private static List<Date> firings(Instance instance) {
		List<Date> dates = new ArrayList<Date>();
		if (instance instanceof ExecutionUnitInstance) {
			if (instance.getEndDateTime() != null) {
				dates.add(instance.getEndDateTime());
			}
			return dates;
		}
		for (History history : instance.getHistories()) {
			if (EnmInstanceStatus.TRUE.equals(history.getStatus())) {
				dates.add(history.getHistoryStartDateTime());
			}
		}
		return dates;
	}

	/** When the instance was set off: a unit when it started, an event when it last turned TRUE (null: never). */
	private static Date setOffAt(Instance instance) {
		List<Date> firings = firings(instance);
		return instance instanceof ExecutionUnitInstance ? instance.getStartDateTime() : firings.isEmpty() ? null : firings.get(firings.size() - 1);
	}

	/** For each source, its instance that fired last when the target was set off. */
	private Collection<Instance> triggering(Collection<? extends ObjInstantiable> sources, Instance target) throws AgileException {
		Collection<Instance> instances = new HashSet<Instance>();
		Date at = setOffAt(target);
		for (ObjInstantiable source : sources) {
			Instance found = source == null || at == null ? null : lastFiredBefore(list(instancesOf(Instance.class, source, 0)), at);
			if (found != null) {
				instances.add(found);
			}
		}
		return instances;
	}

	/** The instances of the targets that the source set off. */
	private Collection<Instance> triggered(Instance source, Collection<? extends ObjInstantiable> targets) throws AgileException {
		Collection<Instance> instances = new HashSet<Instance>();
		if (source.getObjectDefinition() == null) {
			return instances;
		}
		List<Instance> sourceRuns = list(instancesOf(Instance.class, source.getObjectDefinition(), 0));
		for (ObjInstantiable target : targets) {
			for (Instance instance : this.<Instance>list(instancesOf(Instance.class, target, 0))) {
				Date at = setOffAt(instance);
				if (at != null && source.equals(lastFiredBefore(sourceRuns, at))) {
					instances.add(instance);
				}
			}
		}
		return instances;
	}

	/** The instance whose latest firing at or before the date is the latest; null when none fired by then. */
	private static Instance lastFiredBefore(List<Instance> instances, Date date) {
		Instance found = null;
		Date foundDate = null;
		for (Instance instance : instances) {
			for (Date fired : firings(instance)) {
				if (!fired.after(date) && (foundDate == null || fired.after(foundDate))) {
					found = instance;
					foundDate = fired;
				}
			}
		}
		return found;
	}

	/** The instances of the definition, newest first, at most max of them (0: all). */
	private Criteria instancesOf(Class<? extends Instance> clazz, ObjInstantiable definition, int max) throws AgileDaoException {
		Criteria criteria = criteria(definition.getRepository(), clazz).add(Restrictions.eq("objectDefinition", definition))
				.addOrder(Order.desc("startDateTime"));
		if (max > 0) {
			criteria.setMaxResults(max);
		}
		return criteria;
	}

	private static Criteria filter(Criteria criteria, Date dateFrom, Date dateTo, List<ObjAgent> agents) {
		if (dateFrom != null) {
			criteria.add(Restrictions.ge("startDateTime", dateFrom));
		}
		if (dateTo != null) {
			criteria.add(Restrictions.le("startDateTime", dateTo));
		}
		if (agents != null && !agents.isEmpty()) {
			criteria.add(Restrictions.in("agent", agents));
		}
		return criteria;
	}

	/** Drops the instances in another status (when statuses are given) and, with onlyLast, all but the definition's last instance. */
	private static <T extends Instance> List<T> keep(ObjInstantiable definition, List<T> instances, List<EnmInstanceStatus> statuses, boolean onlyLast) {
		for (Iterator<T> i = instances.iterator(); i.hasNext();) {
			T instance = i.next();
			if ((statuses != null && !statuses.isEmpty() && !statuses.contains(instance.retrieveStatus()))
					|| (onlyLast && !instance.equals(definition.getLastInstanceRef()))) {
				i.remove();
			}
		}
		return instances;
	}

	private static Criteria criteria(IConnection connection, Class<?> clazz) throws AgileDaoException {
		return DAOFactory.getDAOFactory(connection).getSession().createCriteria(clazz);
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> list(Criteria criteria) {
		return new ArrayList<T>(criteria.list());
	}
}
