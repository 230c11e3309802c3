package com.zendenia.core.dispatcher;

import com.zendenia.core.agent.IAgentMgr;
import com.zendenia.core.agent.bo.AbstractAgent;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.base.IBaseMgr;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.base.dao.DAOFactory;
import com.zendenia.core.base.dao.IBaseDao;
import com.zendenia.core.enumeration.EnmAgentStatus;
import com.zendenia.core.enumeration.EnmForceCode;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.enumeration.EnmServiceStatus;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventExecutionUnit;
import com.zendenia.core.event.bo.ObjEventLogic;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.IExecutionUnitMgr;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.history.bo.History;
import com.zendenia.core.instance.IInstanceMgr;
import com.zendenia.core.instance.bo.ExecutionUnitInstance;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.resource.IResourceMgr;
import com.zendenia.core.resource.bo.ObjResource;
import com.zendenia.core.resource.bo.ResourceSlot;
import com.zendenia.core.runtime.ForcedExecution;
import com.zendenia.core.service.bo.ObjServiceDispatcher;
import com.zendenia.core.service.bo.ObjServiceExecution;
import com.zendenia.core.variable.bo.StaticEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * The dispatch cycle of the elected dispatcher: its dispatcher service is STARTED and alive, and no
 * other agent's dispatcher service that is STARTED and alive started earlier.
 * <p>
 * A unit's cycle starts with its latest DISPATCHED status (pause and resume give a group new
 * instances, so the instance start is not used). A top unit (no group) is due when the event that
 * triggers it became TRUE after its cycle started; a unit of a RUNNING group is due once per cycle
 * of the group when nothing triggers it, else when its event became TRUE in the group's cycle and
 * after its own cycle started. A unit in RERUN, or queued as forced, is due whatever its trigger.
 * Nothing is due while its group is PAUSED or while the unit is still active.
 * <p>
 * A due group gets an instance DISPATCHED then RUNNING; a due task an instance DISPATCHED on an
 * agent with a free thread and free resource slots; a due unit that cannot start now (time
 * restriction, threads, slots) an instance WAITING, dispatched later. A unit set to RERUN runs
 * again in the instance that was set so, which goes READY first. A RUNNING group whose
 * units are all done, with nothing due and no generated event still to turn TRUE, ends: SUCCESS,
 * or FAILURE when a unit of its cycle failed; a group with a list generator runs once per row
 * (one instance per row, its entries holding the row's values).
 */
public class DispatcherMgr implements IDispatcherMgr {

	/** The statuses of a run under way: the unit is not started again. */
	private static final List<EnmInstanceStatus> ACTIVE = Arrays.asList(EnmInstanceStatus.INITIALIZED, EnmInstanceStatus.READY,
			EnmInstanceStatus.WAITING, EnmInstanceStatus.DISPATCHED, EnmInstanceStatus.RUNNING, EnmInstanceStatus.PAUSED);

	/** The statuses that make the group of a unit end in FAILURE. */
	private static final List<EnmInstanceStatus> FAILED = Arrays.asList(EnmInstanceStatus.FAILURE, EnmInstanceStatus.ABORTED,
			EnmInstanceStatus.CANCELLED, EnmInstanceStatus.RECOVERED);

	/** Higher priority first, then by name. */
	private static final Comparator<ObjExecutionUnit> BY_PRIORITY = Comparator.comparingInt((ObjExecutionUnit u) -> -u.getPriority())
			.thenComparing(u -> String.valueOf(u.getName()));

	private IBaseMgr baseMgr;
	private IAgentMgr agentMgr;
	private IExecutionUnitMgr executionUnitMgr;
	private IInstanceMgr instanceMgr;
	private IResourceMgr resourceMgr;

	/** Ends the finished groups, then starts the due top groups. */
	@Override
	public void dispatchTopGroups(ObjAgent dispatcher) throws AgileException {
		if (!isElected(dispatcher)) {
			return;
		}
		Forces forces = new Forces(dispatcher.getRepository());
		List<ObjGroup> tops = byPriority(executionUnitMgr.getAllTopGroups(dispatcher.getRepository()));
		for (ObjGroup top : tops) {
			endFinished(top, forces);
		}
		for (ObjGroup top : tops) {
			dispatchGroup(top, forces);
		}
	}

	/** Starts the due groups inside the groups, from the top down. */
	@Override
	public void dispatchSubGroups(ObjAgent dispatcher) throws AgileException {
		if (!isElected(dispatcher)) {
			return;
		}
		Forces forces = new Forces(dispatcher.getRepository());
		List<ObjGroup> tops = byPriority(executionUnitMgr.getAllTopGroups(dispatcher.getRepository()));
		for (ObjGroup top : tops) {
			dispatchSubGroups(top, forces);
		}
	}

	/** Dispatches the waiting and the due tasks, higher priority first, onto agents with room for them. */
	@Override
	public Set<ObjAgent> dispatchTasks(ObjAgent dispatcher) throws AgileException {
		Set<ObjAgent> dispatchedOn = new HashSet<ObjAgent>();
		if (!isElected(dispatcher)) {
			return dispatchedOn;
		}
		IConnection connection = dispatcher.getRepository();
		Forces forces = new Forces(connection);
		Map<ObjAgent, Integer> usedThreads = new HashMap<ObjAgent, Integer>();
		Map<ObjResource, Integer> usedResources = new HashMap<ObjResource, Integer>(resourceMgr.getCurrentResourceUsage(connection));
		List<ObjExecutionUnit> tasks = new ArrayList<ObjExecutionUnit>(baseMgr.findByClass(connection, ObjTaskDefinition.class));
		// higher priority first; at equal priority the waiting tasks first
		tasks.sort(Comparator.comparingInt((ObjExecutionUnit task) -> -task.getPriority())
				.thenComparing(task -> !EnmInstanceStatus.WAITING.equals(status(task))).thenComparing(task -> String.valueOf(task.getName())));
		for (ObjExecutionUnit unit : tasks) {
			ObjTaskDefinition<?> task = (ObjTaskDefinition<?>) unit;
			boolean waiting = EnmInstanceStatus.WAITING.equals(status(task));
			if (!waiting && !isDue(task, forces)) {
				continue;
			}
			ObjAgent agent = null;
			if (!isPaused(task.getGroup()) && (inTimeWindow(task) || forces.isForced(task)) && hasFreeSlots(task, usedResources)) {
				agent = chooseAgent(controllingAgent(task), usedThreads);
			}
			if (agent == null) {
				if (!waiting) {
					instanceFor(task, singleAgent(task), EnmInstanceStatus.WAITING);
				}
				continue;
			}
			instanceFor(task, agent, EnmInstanceStatus.DISPATCHED);
			usedThreads.put(agent, usedThreads.get(agent) + 1);
			for (ResourceSlot slot : task.getSlots()) {
				if (slot.getResource() != null) {
					usedResources.merge(slot.getResource(), slot.getPercentage(), Integer::sum);
				}
			}
			forces.dispatched(task);
			dispatchedOn.add(agent);
		}
		return dispatchedOn;
	}

	private void dispatchSubGroups(ObjGroup group, Forces forces) throws AgileException {
		for (ObjExecutionUnit child : byPriority(group.getExecutionUnits())) {
			if (child instanceof ObjGroup) {
				dispatchGroup((ObjGroup) child, forces);
				dispatchSubGroups((ObjGroup) child, forces);
			}
		}
	}

	/** Starts the group when it waits or is due; outside its time restriction it waits. */
	private void dispatchGroup(ObjGroup group, Forces forces) throws AgileException {
		boolean waiting = EnmInstanceStatus.WAITING.equals(status(group));
		if (!waiting && !isDue(group, forces)) {
			return;
		}
		if (isPaused(group.getGroup()) || !(inTimeWindow(group) || forces.isForced(group))) {
			if (!waiting) {
				instanceFor(group, singleAgent(group), EnmInstanceStatus.WAITING);
			}
			return;
		}
		ExecutionUnitInstance instance = instanceFor(group, singleAgent(group), EnmInstanceStatus.DISPATCHED);
		instanceMgr.addStatus(instance, EnmInstanceStatus.RUNNING, null);
		forces.dispatched(group);
		if (group.getListGenerator() != null) {
			instance.setLoopCounter(0);
			List<List<String>> rows = group.getListGenerator().getListProcessor().getList();
			if (rows.isEmpty()) {
				instanceMgr.addStatus(instance, EnmInstanceStatus.SUCCESS, null);
			} else {
				setRow(group, rows.get(0));
			}
		}
	}

	/**
	 * Ends the finished groups of the tree, the deepest first. A group with a list generator goes
	 * on with its next row instead, unless a unit failed and it stops on failure.
	 */
	private void endFinished(ObjGroup group, Forces forces) throws AgileException {
		for (ObjExecutionUnit child : group.getExecutionUnits()) {
			if (child instanceof ObjGroup) {
				endFinished((ObjGroup) child, forces);
			}
		}
		if (!EnmInstanceStatus.RUNNING.equals(status(group))) {
			return;
		}
		History cycle = lastDispatch(group);
		boolean failed = false;
		for (ObjExecutionUnit child : group.getExecutionUnits()) {
			EnmInstanceStatus status = status(child);
			if (ACTIVE.contains(status) || isDue(child, forces) || isPending(child.getTriggeredBy(), cycle)) {
				return;
			}
			failed |= FAILED.contains(status) && !before(date(lastDispatch(child)), date(cycle));
		}
		ExecutionUnitInstance instance = (ExecutionUnitInstance) group.getLastInstanceRef();
		EnmInstanceStatus end = failed ? EnmInstanceStatus.FAILURE : EnmInstanceStatus.SUCCESS;
		if (group.getListGenerator() != null && !(failed && group.isStopOnFailure())) {
			int next = loopOf(cycle) + 1;
			List<List<String>> rows = group.getListGenerator().getListProcessor().getList();
			if (next < rows.size()) {
				instanceMgr.addStatus(instance, end, null);
				ExecutionUnitInstance row = instanceMgr.createInstance(group, instance.getAgent(), EnmInstanceStatus.DISPATCHED);
				row.setLoopCounter(next);
				instanceMgr.addStatus(row, EnmInstanceStatus.RUNNING, null);
				setRow(group, rows.get(next));
				return;
			}
		}
		instanceMgr.addStatus(instance, end, null);
		if (group.getGroup() == null) {
			forces.ended(group);
		}
	}

	private boolean isDue(ObjExecutionUnit unit, Forces forces) throws AgileException {
		EnmInstanceStatus status = status(unit);
		ObjGroup parent = unit.getGroup();
		if (ACTIVE.contains(status) || isPaused(parent) || !isValidNow(unit)) {
			return false;
		}
		if (EnmInstanceStatus.RERUN.equals(status) || forces.isForced(unit)) {
			return true;
		}
		if (parent != null && (!EnmInstanceStatus.RUNNING.equals(status(parent)) || !forces.inScope(unit))) {
			return false;
		}
		Date own = date(lastDispatch(unit));
		Date cycle = date(lastDispatch(parent));
		ObjEvent trigger = unit.getTriggeredBy();
		if (trigger == null) {
			return parent != null && before(own, cycle);
		}
		Date fired = trueSince(trigger);
		return fired != null && before(own, fired) && !before(fired, cycle);
	}

	/**
	 * Whether the event, generated by a unit of the cycle that reached one of its statuses, still
	 * has to turn TRUE for it (a logic event: one of its participants).
	 */
	private boolean isPending(ObjEvent event, History cycle) throws AgileException {
		if (event instanceof ObjEventLogic) {
			for (ObjEvent participant : ((ObjEventLogic) event).getParticipants()) {
				if (isPending(participant, cycle)) {
					return true;
				}
			}
			return false;
		}
		if (!(event instanceof ObjEventExecutionUnit)) {
			return false;
		}
		ObjExecutionUnit unit = ((ObjEventExecutionUnit) event).getExecutionUnit();
		History reached = unit == null || unit.getLastInstanceRef() == null ? null : unit.getLastInstanceRef().getLastHistoryEntry();
		if (reached == null || !((ObjEventExecutionUnit) event).getExecutionUnitStatuses().contains(reached.getStatus())
				|| before(date(lastDispatch(unit)), date(cycle))) {
			return false;
		}
		Date fired = trueSince(event);
		return fired == null || fired.getTime() < reached.getHistoryStartDateTime().getTime();
	}

	/** The elected dispatcher: see the class comment. */
	private boolean isElected(ObjAgent dispatcher) throws AgileException {
		ObjServiceDispatcher own = dispatcher.getServiceDispatcher();
		if (own == null || !EnmServiceStatus.STARTED.equals(own.getStatus()) || !own.isAlive()) {
			return false;
		}
		for (ObjAgent other : agentMgr.getDispatcherAgents(dispatcher.getRepository())) {
			ObjServiceDispatcher service = other.getServiceDispatcher();
			if (other.getUuid().equals(dispatcher.getUuid()) || !EnmServiceStatus.STARTED.equals(service.getStatus())
					|| !service.isAlive() || service.getStartDate() == null) {
				continue;
			}
			long mine = own.getStartDate() == null ? Long.MAX_VALUE : own.getStartDate().getTime();
			long theirs = service.getStartDate().getTime();
			if (theirs < mine || (theirs == mine && other.getUuid().compareTo(dispatcher.getUuid()) < 0)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The instance of a due unit, in the status given: its last one when it waits or was set to
	 * RERUN (that one goes READY first), else a new one.
	 */
	private ExecutionUnitInstance instanceFor(ObjExecutionUnit unit, ObjAgent agent, EnmInstanceStatus status) throws AgileException {
		if (EnmInstanceStatus.RERUN.equals(status(unit))) {
			instanceMgr.addStatus(unit.getLastInstanceRef(), EnmInstanceStatus.READY, null);
		} else if (!EnmInstanceStatus.WAITING.equals(status(unit))) {
			return newInstance(unit, agent, status);
		}
		ExecutionUnitInstance instance = (ExecutionUnitInstance) unit.getLastInstanceRef();
		instance.setAgent(agent);
		return instanceMgr.addStatus(instance, status, null);
	}

	/** A new instance of the unit, in the loop of its group. */
	private ExecutionUnitInstance newInstance(ObjExecutionUnit unit, ObjAgent agent, EnmInstanceStatus status) throws AgileException {
		ExecutionUnitInstance instance = instanceMgr.createInstance(unit, agent, status);
		instance.setLoopCounter(loopOf(lastDispatch(unit.getGroup())));
		return instance;
	}

	/** The loop (list row) of the cycle that started with this DISPATCHED status; 0 for none. */
	private static int loopOf(History cycle) {
		return cycle == null ? 0 : cycle.getInstance().getLoopCounter();
	}

	/** The row's values go to the group's entries, column by column. */
	private static void setRow(ObjGroup group, List<String> row) {
		List<StaticEntry> entries = group.getEntries();
		for (int i = 0; i < entries.size() && i < row.size(); i++) {
			entries.get(i).setValue(row.get(i));
		}
	}

	/** The agent or cluster of the unit, else of its nearest group that has one. */
	public static AbstractAgent controllingAgent(ObjExecutionUnit unit) {
		for (ObjExecutionUnit current = unit; current != null; current = current.getGroup()) {
			if (current.getAbstractAgent() != null) {
				return current.getAbstractAgent();
			}
		}
		return null;
	}

	private static ObjAgent singleAgent(ObjExecutionUnit unit) {
		AbstractAgent agent = controllingAgent(unit);
		return agent instanceof ObjAgent ? (ObjAgent) agent : null;
	}

	/** The agent with the most free threads: the agent itself, or a STARTED and alive agent of the cluster; null when none has room. */
	private ObjAgent chooseAgent(AbstractAgent controlling, Map<ObjAgent, Integer> usedThreads) throws AgileException {
		Collection<ObjAgent> candidates = new ArrayList<ObjAgent>();
		if (controlling instanceof ObjAgent) {
			candidates.add((ObjAgent) controlling);
		} else if (controlling instanceof ObjAgentCluster) {
			for (ObjAgent member : ((ObjAgentCluster) controlling).getChildren()) {
				if (EnmAgentStatus.STARTED.equals(member.getStatus()) && member.isAlive()) {
					candidates.add(member);
				}
			}
		}
		ObjAgent chosen = null;
		int chosenFree = 0;
		for (ObjAgent agent : candidates) {
			ObjServiceExecution execution = agent.getServiceExecution();
			if (execution == null || !execution.isEnabled()) {
				continue;
			}
			if (!usedThreads.containsKey(agent)) {
				usedThreads.put(agent, instanceMgr.getCountTaskInstancesWithAgentAndStatus(agent, EnmInstanceStatus.DISPATCHED, EnmInstanceStatus.RUNNING));
			}
			int free = execution.getMaxNumberOfThreads() - usedThreads.get(agent);
			if (free > chosenFree) {
				chosen = agent;
				chosenFree = free;
			}
		}
		return chosen;
	}

	/** Whether each resource the task takes a slot of has room for it (100% at most). */
	private static boolean hasFreeSlots(ObjTaskDefinition<?> task, Map<ObjResource, Integer> usedResources) {
		for (ResourceSlot slot : task.getSlots()) {
			Integer used = slot.getResource() == null ? null : usedResources.get(slot.getResource());
			if (used != null && used + slot.getPercentage() > 100) {
				return false;
			}
		}
		return true;
	}

	/** Within the unit's time restriction; only the time of day counts, and a window may span midnight. */
	private static boolean inTimeWindow(ObjExecutionUnit unit) {
		if (unit.getTimeRestrictionFrom() == null && unit.getTimeRestrictionTo() == null) {
			return true;
		}
		int now = secondOfDay(new Date());
		int from = unit.getTimeRestrictionFrom() == null ? 0 : secondOfDay(unit.getTimeRestrictionFrom());
		int to = unit.getTimeRestrictionTo() == null ? 24 * 3600 : secondOfDay(unit.getTimeRestrictionTo());
		return from <= to ? from <= now && now <= to : from <= now || now <= to;
	}

	private static int secondOfDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND);
	}

	/** A group runs only within its period of validity (open bounds when null). */
	private static boolean isValidNow(ObjExecutionUnit unit) {
		if (!(unit instanceof ObjGroup)) {
			return true;
		}
		ObjGroup group = (ObjGroup) unit;
		long now = System.currentTimeMillis();
		return (group.getValidFrom() == null || group.getValidFrom().getTime() <= now) && (group.getValidTo() == null || now <= group.getValidTo().getTime());
	}

	private static boolean isPaused(ObjGroup group) {
		return group != null && EnmInstanceStatus.PAUSED.equals(status(group));
	}

	private static EnmInstanceStatus status(ObjInstantiable instantiable) {
		return instantiable.getLastInstanceRef() == null ? null : instantiable.getLastInstanceRef().retrieveStatus();
	}

	/** When the event last became TRUE; null when it is not TRUE. */
	private static Date trueSince(ObjEvent event) {
		History last = event.getLastInstanceRef() == null ? null : event.getLastInstanceRef().getLastHistoryEntry();
		return last != null && EnmInstanceStatus.TRUE.equals(last.getStatus()) ? last.getHistoryStartDateTime() : null;
	}

	/** The latest DISPATCHED status of the unit: the start of its current cycle; null when it never ran. */
	private History lastDispatch(ObjInstantiable unit) throws AgileException {
		if (unit == null || unit.getLastInstanceRef() == null) {
			return null;
		}
		return (History) DAOFactory.getDAOFactory(unit.getRepository()).getSession().createCriteria(History.class)
				.createAlias("instance", "i").add(Restrictions.eq("i.objectDefinition", unit))
				.add(Restrictions.eq("status", EnmInstanceStatus.DISPATCHED)).addOrder(Order.desc("historyStartDateTime"))
				.setMaxResults(1).uniqueResult();
	}

	private static Date date(History history) {
		return history == null ? null : history.getHistoryStartDateTime();
	}

	/** Whether a is strictly earlier than b: never when b is missing, always when only a is missing. */
	private static boolean before(Date a, Date b) {
		return b != null && (a == null || a.getTime() < b.getTime());
	}

	private static <T extends ObjExecutionUnit> List<T> byPriority(Collection<? extends ObjExecutionUnit> units) {
		List<T> sorted = new ArrayList<T>();
		for (ObjExecutionUnit unit : units) {
			@SuppressWarnings("unchecked")
			T typed = (T) unit;
			sorted.add(typed);
		}
		sorted.sort(BY_PRIORITY);
		return sorted;
	}

	private static boolean isAncestor(ObjGroup group, ObjExecutionUnit unit) {
		for (ObjGroup current = unit.getGroup(); current != null; current = current.getGroup()) {
			if (current.equals(group)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The queue of forced executions, oldest first. An entry is pending until its unit is
	 * dispatched after it was queued. SINGLE: the unit runs alone (its group need not run) and the
	 * entry goes once it is dispatched. CASCADE: the idle groups above the unit start for it, and
	 * in a cycle of the top group started for the entry only the unit, its groups, what it contains
	 * and the units that events trigger start; the entry goes when that top group ends.
	 */
	private final class Forces {

		private final Map<ForcedExecution, ObjExecutionUnit> entries = new LinkedHashMap<ForcedExecution, ObjExecutionUnit>();

		Forces(IConnection connection) throws AgileException {
			IBaseDao dao = DAOFactory.getDAOFactory(connection).getDAOService(IBaseDao.class);
			@SuppressWarnings("unchecked")
			List<ForcedExecution> queue = DAOFactory.getDAOFactory(connection).getSession().createCriteria(ForcedExecution.class)
					.addOrder(Order.asc("creationDate")).list();
			for (ForcedExecution entry : queue) {
				ObjExecutionUnit unit = dao.findByUUID(ObjExecutionUnit.class, entry.getExecutionUnitUuid());
				if (unit == null) {
					baseMgr.delete(entry);
				} else {
					entries.put(entry, unit);
				}
			}
		}

		private boolean isPending(ForcedExecution entry) throws AgileException {
			return before(date(lastDispatch(entries.get(entry))), entry.getCreationDate());
		}

		/** The unit is forced, or is an idle group above a unit forced in cascade. */
		boolean isForced(ObjExecutionUnit unit) throws AgileException {
			for (Map.Entry<ForcedExecution, ObjExecutionUnit> entry : entries.entrySet()) {
				if ((unit.equals(entry.getValue()) || (EnmForceCode.CASCADE.equals(entry.getKey().getForceCode())
						&& unit instanceof ObjGroup && isAncestor((ObjGroup) unit, entry.getValue()))) && isPending(entry.getKey())) {
					return true;
				}
			}
			return false;
		}

		/** Whether the unit may start in the current cycle of its top group (see the class comment). */
		boolean inScope(ObjExecutionUnit unit) throws AgileException {
			ObjExecutionUnit top = unit;
			while (top.getGroup() != null) {
				top = top.getGroup();
			}
			boolean restricted = false;
			for (Map.Entry<ForcedExecution, ObjExecutionUnit> entry : entries.entrySet()) {
				ForcedExecution forced = entry.getKey();
				if (!EnmForceCode.CASCADE.equals(forced.getForceCode()) || !top.getUuid().equals(forced.getTopGroupUuid())
						|| before(date(lastDispatch(top)), forced.getCreationDate())) {
					continue;
				}
				restricted = true;
				ObjExecutionUnit forcedUnit = entry.getValue();
				if (unit.getTriggeredBy() != null || unit.equals(forcedUnit) || (unit instanceof ObjGroup && isAncestor((ObjGroup) unit, forcedUnit))
						|| (forcedUnit instanceof ObjGroup && isAncestor((ObjGroup) forcedUnit, unit))) {
					return true;
				}
			}
			return !restricted;
		}

		/** Drops the entries of the unit that end with its dispatch. */
		void dispatched(ObjExecutionUnit unit) throws AgileException {
			for (Map.Entry<ForcedExecution, ObjExecutionUnit> entry : new ArrayList<Map.Entry<ForcedExecution, ObjExecutionUnit>>(entries.entrySet())) {
				ForcedExecution forced = entry.getKey();
				if (unit.equals(entry.getValue()) && (EnmForceCode.SINGLE.equals(forced.getForceCode()) || forced.getTopGroupUuid() == null)) {
					entries.remove(forced);
					baseMgr.delete(forced);
				}
			}
		}

		/** Drops the entries of the top group's cycle that ended. */
		void ended(ObjGroup top) throws AgileException {
			for (ForcedExecution forced : new ArrayList<ForcedExecution>(entries.keySet())) {
				if (top.getUuid().equals(forced.getTopGroupUuid()) && !isPending(forced)) {
					entries.remove(forced);
					baseMgr.delete(forced);
				}
			}
		}
	}

	public IBaseMgr getBaseMgr() {
		return baseMgr;
	}

	public void setBaseMgr(IBaseMgr baseMgr) {
		this.baseMgr = baseMgr;
	}

	public IAgentMgr getAgentMgr() {
		return agentMgr;
	}

	public void setAgentMgr(IAgentMgr agentMgr) {
		this.agentMgr = agentMgr;
	}

	public IExecutionUnitMgr getExecutionUnitMgr() {
		return executionUnitMgr;
	}

	public void setExecutionUnitMgr(IExecutionUnitMgr executionUnitMgr) {
		this.executionUnitMgr = executionUnitMgr;
	}

	public IInstanceMgr getInstanceMgr() {
		return instanceMgr;
	}

	public void setInstanceMgr(IInstanceMgr instanceMgr) {
		this.instanceMgr = instanceMgr;
	}

	public IResourceMgr getResourceMgr() {
		return resourceMgr;
	}

	public void setResourceMgr(IResourceMgr resourceMgr) {
		this.resourceMgr = resourceMgr;
	}
}
