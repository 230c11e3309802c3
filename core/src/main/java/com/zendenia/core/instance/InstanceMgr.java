package com.zendenia.core.instance;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.base.BaseMgr;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.base.dao.DAOFactory;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNotImplemented;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.history.bo.History;
import com.zendenia.core.instance.bo.EventInstance;
import com.zendenia.core.instance.bo.ExecutionUnitInstance;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.instance.bo.InstanceProperties;
import com.zendenia.core.log.bo.ObjLogEntry;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.service.bo.ObjServiceExecution;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * Instances (runs) of events and execution units on the repository. The current status of an
 * instance is the status of its last history entry; the current instance of a definition is its
 * last instance. Status transitions, dispatch and reruns come with their own issues.
 */
public class InstanceMgr extends BaseMgr implements IInstanceMgr {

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
	 * Records the status as a new history entry of the event's last instance (created on the
	 * first status). The entry starts at timestamp, or now when it is null.
	 */
	@Override
	public <T extends ObjEvent> T setStatus(T event, EnmInstanceStatus status, Date timestamp) throws AgileException {
		T stored = event.checkPersisted() ? super.findByUuid(event) : event;
		Instance instance = stored.getLastInstanceRef();
		if (instance == null) {
			instance = new EventInstance(stored);
			stored.addLastInstance(instance);
			stored.setLastInstanceRef(instance);
			persist(instance);
		}
		History history = new History(stored.getRepository());
		history.setInstance(instance);
		history.setStatus(status);
		history.setHistoryStartDateTime(timestamp != null ? timestamp : new Date());
		persist(history);
		instance.setLastHistoryEntry(history);
		return stored;
	}

	@Override
	public void updateUnitStatus(ObjTaskDefinition<?> task, EnmInstanceStatus status, int retry) throws AgileException {
		throw new AgileNotImplemented("updateUnitStatus: comes with the status issue");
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
		return (ExecutionUnitInstance) unit.getLastInstanceRef();
	}

	@Override
	public EventInstance getLastInstance(ObjEvent event) throws AgileException {
		return (EventInstance) event.getLastInstanceRef();
	}

	@Override
	public Instance getLastInstance(ObjInstantiable instantiable) throws AgileException {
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

	@Override
	public Collection<Instance> getInstanceEntriesThatTriggers(EventInstance instance) throws AgileException {
		throw new AgileNotImplemented("getInstanceEntriesThatTriggers: comes with the event evaluation issue");
	}

	@Override
	public Collection<Instance> getInstanceEntriesThatTriggers(ExecutionUnitInstance instance) throws AgileException {
		throw new AgileNotImplemented("getInstanceEntriesThatTriggers: comes with the event evaluation issue");
	}

	@Override
	public Collection<Instance> getInstanceEntriesTriggeredBy(EventInstance instance) throws AgileException {
		throw new AgileNotImplemented("getInstanceEntriesTriggeredBy: comes with the event evaluation issue");
	}

	@Override
	public Collection<Instance> getInstanceEntriesTriggeredBy(ExecutionUnitInstance instance) throws AgileException {
		throw new AgileNotImplemented("getInstanceEntriesTriggeredBy: comes with the event evaluation issue");
	}

	@Override
	public List<ExecutionUnitInstance> getLastInstancesOfGroups(IConnection connection, List<ObjInstantiable> groups, int status, List<EnmInstanceStatus> statusesNotIn) throws AgileException {
		throw new AgileNotImplemented("getLastInstancesOfGroups: comes with the monitoring issue");
	}

	@Override
	public List<ExecutionUnitInstance> getLastInstancesOfTasks(IConnection connection, List<ObjInstantiable> objectDefinitions, int status, List<EnmInstanceStatus> statusesNotIn, List<ObjAgent> agentsNotNull) throws AgileException {
		throw new AgileNotImplemented("getLastInstancesOfTasks: comes with the monitoring issue");
	}

	@Override
	public List<ObjTaskDefinition> getTasksAssignedForExecution(ObjAgent agent) throws AgileException {
		throw new AgileNotImplemented("getTasksAssignedForExecution: comes with the execution issue");
	}

	@Override
	public List<Instance> getDispatchedInstances(ObjAgent agent, ObjServiceExecution service, int usedSlots) throws AgileException {
		throw new AgileNotImplemented("getDispatchedInstances: comes with the execution issue");
	}

	@Override
	public List<Instance> getEventNonLogicInstancesReadyToExecute(ObjAgent agent, List<Instance> usedInstances) throws AgileException {
		throw new AgileNotImplemented("getEventNonLogicInstancesReadyToExecute: comes with the event evaluation issue");
	}

	@Override
	public List<Instance> getEventLogicInstancesReadyToExecute(ObjAgent agent, List<Instance> usedInstances) throws AgileException {
		throw new AgileNotImplemented("getEventLogicInstancesReadyToExecute: comes with the event evaluation issue");
	}

	@Override
	public void rerunExecutionUnit(ObjExecutionUnit unit) throws AgileException {
		throw new AgileNotImplemented("rerunExecutionUnit: comes with the status issue");
	}

	@Override
	public void rerunEvent(ObjEvent event) throws AgileException {
		throw new AgileNotImplemented("rerunEvent: comes with the status issue");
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
