/*
 * Keeps the groups and task definitions consistent: the group tree is changed through the
 * in-memory relations of ObjGroup and the units, and lookups by one property go through Hibernate
 * criteria on the session of the connection's DAO factory. Deletion unlinks generated events,
 * static entries, resource slots, children and the agent before calling delete, so the unlinked
 * objects no longer point at removed rows. Events are deleted through the injected IEventMgr,
 * which must be set first. Forced executions are ForcedExecution rows found by unit uuid; wait and
 * run times come from the History list of an instance re-read from the repository.
 */
package com.zendenia.core.executionUnit;

import com.zendenia.core.agent.bo.AbstractAgent;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.base.BaseMgr;
import com.zendenia.core.base.dao.DAOFactory;
import com.zendenia.core.enumeration.EnmForceCode;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.event.IEventMgr;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventExecutionUnit;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.history.bo.History;
import com.zendenia.core.instance.ObjRemoval;
import com.zendenia.core.instance.bo.ExecutionUnitInstance;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.resource.bo.ResourceSlot;
import com.zendenia.core.runtime.ForcedExecution;
import com.zendenia.core.variable.bo.StaticEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.hibernate.criterion.Restrictions;

/**
 * Groups and task definitions on the repository: the group tree, generated events and the queue
 * of forced executions, run times and cancellation.
 */
public class ExecutionUnitMgr extends BaseMgr implements IExecutionUnitMgr {

	/**
	 * Set through setEventMgr and used by both delete methods, so it must be set before anything
	 * with events to delete is removed.
	 */
	private IEventMgr eventMgr;

	@Override
	public <T extends ObjExecutionUnit> T findByUuid(T unit) throws AgileException {
		return super.findByUuid(unit);
	}

	/**
	 * Narrows BaseMgr's failures to the two declared types: AgileDaoException and
	 * AgileNoResultException pass through as they are, and any other AgileException is wrapped in
	 * AgileDaoException, keeping the original as cause.
	 */
	@Override
	public <T extends ObjExecutionUnit> T initialize(T unit) throws AgileDaoException, AgileNoResultException {
		try {
			return super.initialize(unit);
		} catch (AgileDaoException | AgileNoResultException e) {
			throw e;
		} catch (AgileException e) {
			throw new AgileDaoException(e.getMessage(), e);
		}
	}

	@Override
	public <T extends ObjExecutionUnit> T merge(T unit) throws AgileException {
		return super.merge(unit);
	}

	@Override
	public void persist(ObjExecutionUnit unit) throws AgileException {
		super.persist(unit);
	}

	/**
	 * Deletes the unit with the events it generates, its own entries and its resource slots; the
	 * units and events still in a group move to the top level.
	 */
	@Override
	public void deleteExecutionUnit(ObjExecutionUnit unit) throws AgileException {
		if (unit instanceof ObjGroup) {
			((ObjGroup) unit).removeAllEntries();
		}
		// Iterates over a copy because deleting an event may also remove it from this set, which
		// would break a direct loop.
		for (ObjEventExecutionUnit event : new ArrayList<ObjEventExecutionUnit>(unit.getGeneratedEvents())) {
			getEventMgr().deleteEvent(event);
		}
		// Finds the entries by querying their context property rather than trusting the in-memory
		// set, then unlinks each on both sides before deleting it.
		for (StaticEntry entry : criteria(unit.getRepository(), StaticEntry.class, "context", unit)) {
			unit.removeContextEntry(entry);
			ObjRemoval.prepareDelete(this, entry);
			delete(entry);
		}
		// Only task definitions have resource slots; each slot leaves both the task's and the
		// resource's slot sets before deletion, and a slot without a resource skips the second.
		if (unit instanceof ObjTaskDefinition) {
			for (ResourceSlot slot : criteria(unit.getRepository(), ResourceSlot.class, "task", unit)) {
				((ObjTaskDefinition<?>) unit).getSlots().remove(slot);
				if (slot.getResource() != null) {
					slot.getResource().getSlots().remove(slot);
				}
				delete(slot);
			}
		}
		// Children and events are only detached, not deleted; the copies keep the loops valid
		// while the remove calls shrink the collections.
		if (unit instanceof ObjGroup) {
			ObjGroup group = (ObjGroup) unit;
			for (ObjExecutionUnit child : new ArrayList<ObjExecutionUnit>(group.getExecutionUnits())) {
				group.removeExecutionUnit(child);
			}
			for (ObjEvent event : new ArrayList<ObjEvent>(group.getEvents())) {
				group.removeEvent(event);
			}
		}
		if (unit.getAbstractAgent() != null) {
			unit.setAbstractAgent(null);
		}
		ObjRemoval.prepareDelete(this, unit);
		delete(unit);
	}

	/** With cascade everything in the group is deleted too; otherwise it moves to the top level. */
	@Override
	public void deleteGroup(ObjGroup group, boolean cascade) throws AgileException {
		// Recurses depth-first: nested groups go through deleteGroup with cascade, other units
		// through deleteExecutionUnit. Example: A holding group B, which holds task t, deletes t,
		// B's events, B, A's events, then A.
		if (cascade) {
			for (ObjExecutionUnit child : new ArrayList<ObjExecutionUnit>(group.getExecutionUnits())) {
				if (child instanceof ObjGroup) {
					deleteGroup((ObjGroup) child, true);
				} else {
					deleteExecutionUnit(child);
				}
			}
			for (ObjEvent event : new ArrayList<ObjEvent>(group.getEvents())) {
				getEventMgr().deleteEvent(event);
			}
		}
		deleteExecutionUnit(group);
	}

	@Override
	public Collection<ObjGroup> getAllGroups(IConnection connection) throws AgileException {
		return findByClass(connection, ObjGroup.class);
	}

	@Override
	public Collection<ObjGroup> getAllTopGroups(IConnection connection) throws AgileException {
		List<ObjGroup> groups = new ArrayList<ObjGroup>();
		for (ObjGroup group : getAllGroups(connection)) {
			if (group.getGroup() == null) {
				groups.add(group);
			}
		}
		return groups;
	}

	/**
	 * Loads every execution unit of the repository and filters in memory; Objects.equals lets a
	 * null group match units without one. Only direct children are returned.
	 */
	@Override
	public Collection<ObjExecutionUnit> getExecutionUnitsWithParent(IConnection connection, ObjGroup group) throws AgileException {
		List<ObjExecutionUnit> units = new ArrayList<ObjExecutionUnit>();
		for (ObjExecutionUnit unit : findByClass(connection, ObjExecutionUnit.class)) {
			if (Objects.equals(group, unit.getGroup())) {
				units.add(unit);
			}
		}
		return units;
	}

	/** Moves the child into the parent group. */
	@Override
	public void addChild(ObjGroup parent, ObjExecutionUnit child) throws AgileException {
		// The child leaves a different former group first; when it is already in parent nothing is
		// removed and addExecutionUnit is simply called again.
		if (child.getGroup() != null && !parent.equals(child.getGroup())) {
			child.getGroup().removeExecutionUnit(child);
		}
		parent.addExecutionUnit(child);
	}

	@Override
	public void removeChild(ObjGroup parent, ObjExecutionUnit child) throws AgileException {
		parent.removeExecutionUnit(child);
	}

	@Override
	public int countChildren(ObjGroup group) throws AgileException {
		return group.getExecutionUnits().size();
	}

	@Override
	public Set<ObjExecutionUnit> getChildren(ObjGroup group) throws AgileException {
		return new HashSet<ObjExecutionUnit>(group.getExecutionUnits());
	}

	/**
	 * Depth-first: each direct child is added and, for a subgroup, its descendants too; the group
	 * itself is left out. Example: A holds B and t1, B holds t2, giving B, t1 and t2.
	 */
	@Override
	public Set<ObjExecutionUnit> getAllChildren(ObjGroup group) throws AgileException {
		Set<ObjExecutionUnit> children = new HashSet<ObjExecutionUnit>();
		for (ObjExecutionUnit child : group.getExecutionUnits()) {
			children.add(child);
			if (child instanceof ObjGroup) {
				children.addAll(getAllChildren((ObjGroup) child));
			}
		}
		return children;
	}

	@Override
	public boolean hasParent(ObjExecutionUnit unit) throws AgileException {
		return unit.getGroup() != null;
	}

	@Override
	public ObjGroup getParent(ObjExecutionUnit unit) throws AgileException {
		return unit.getGroup();
	}

	/** A new event, true when the unit ends with the status, stored with the unit. */
	@Override
	public ObjEventExecutionUnit addGeneratedEvent(ObjExecutionUnit unit, EnmInstanceStatus status) throws AgileException {
		ObjEventExecutionUnit event = new ObjEventExecutionUnit(unit, status);
		addGeneratedEvent(unit, event);
		return event;
	}

	/** The event goes in the unit's group, as the diagram puts it, where the group's units may take it as their trigger. */
	@Override
	public void addGeneratedEvent(ObjExecutionUnit unit, ObjEventExecutionUnit event) throws AgileException {
		unit.addGeneratedEvent(event);
		if (unit.getGroup() != null) {
			unit.getGroup().addEvent(event);
		}
		// Only an unsaved event is persisted, and it takes the unit's repository when it has none
		// so it is stored beside the unit; a top-level unit puts the event in no group.
		if (!event.checkPersisted()) {
			if (event.getRepository() == null) {
				event.setRepository(unit.getRepository());
			}
			persist(event);
		}
	}

	@Override
	public void removeGeneratedEvent(ObjExecutionUnit unit, ObjEventExecutionUnit event) throws AgileException {
		// Only unlinks in memory: the event is neither deleted nor taken out of the group it was
		// added to.
		unit.removeGeneratedEvent(event);
	}

	@Override
	public Set<ObjEventExecutionUnit> getGeneratedEvents(ObjExecutionUnit unit) throws AgileException {
		return new HashSet<ObjEventExecutionUnit>(unit.getGeneratedEvents());
	}

	@Override
	public ObjExecutionUnit getExecutionUnitGeneratingEvent(ObjEventExecutionUnit event) throws AgileException {
		return event.getExecutionUnit();
	}

	@Override
	public ObjEvent getTriggerBy(ObjExecutionUnit unit) throws AgileException {
		return unit.getTriggeredBy();
	}

	/** The agent or cluster controlling the task. */
	@Override
	public AbstractAgent getAgent(ObjTaskDefinition<?> task) throws AgileException {
		return task.getAbstractAgent();
	}

	/** Queues the forced execution ("forceSingleTask" or "forceCascadeTask"); the dispatcher runs it. */
	@Override
	public void forceExecutionUnitExecution(ObjExecutionUnit unit, String forceType) throws AgileException {
		// Only the exact string "forceCascadeTask" selects CASCADE; null or any other value gives
		// SINGLE. Each call stores a new row holding the top group's uuid (null without one) and
		// the unit's.
		EnmForceCode code = "forceCascadeTask".equals(forceType) ? EnmForceCode.CASCADE : EnmForceCode.SINGLE;
		ObjGroup topGroup = getTopGroup(unit);
		persist(new ForcedExecution(topGroup != null ? topGroup.getUuid() : null, unit.getUuid(), code, unit.getRepository()));
	}

	@Override
	public boolean isExecutionUnitInForcedExecution(ObjTaskDefinition<?> task) throws AgileException {
		return getForceCode(task) != null;
	}

	@Override
	public int countForcedTasks(AbstractAgent agent) throws AgileException {
		int count = 0;
		// Loads every task of the agent's repository and runs one forced-execution query per task
		// of this agent. Example: three tasks on the agent, one queued, gives 1.
		for (ObjTaskDefinition<?> task : findByClass(agent.getRepository(), ObjTaskDefinition.class)) {
			if (agent.equals(task.getAbstractAgent()) && isExecutionUnitInForcedExecution(task)) {
				count++;
			}
		}
		return count;
	}

	/** The code of the queued forced execution of the unit, or null when none is queued. */
	@Override
	public EnmForceCode getForceCode(ObjExecutionUnit unit) throws AgileException {
		// Rows match the unit's uuid string; the loop returns on the first row, so with several
		// rows queued the answer follows the query's order.
		for (ForcedExecution forced : criteria(unit.getRepository(), ForcedExecution.class, "executionUnitUuid", unit.getUuid())) {
			return forced.getForceCode();
		}
		return null;
	}

	/** The tasks under the top group (all the tasks of the repository for null) whose status is one of these. */
	@Override
	public List<ObjTaskDefinition<? extends TaskImplementation>> getTasksWithStatus(IConnection connection, ObjGroup topGroup, EnmInstanceStatus... statuses) throws AgileException {
		// With a top group the connection is not used and only descendants count, not the group
		// itself; the instanceof test then drops subgroups.
		Collection<? extends ObjExecutionUnit> units = topGroup != null ? getAllChildren(topGroup) : findByClass(connection, ObjTaskDefinition.class);
		List<EnmInstanceStatus> wanted = Arrays.asList(statuses);
		List<ObjTaskDefinition<? extends TaskImplementation>> tasks = new ArrayList<ObjTaskDefinition<? extends TaskImplementation>>();
		for (ObjExecutionUnit unit : units) {
			// Tasks without a last instance are skipped. Example: statuses WAITING and RUNNING
			// keep a task whose last instance is RUNNING; no statuses at all give an empty list.
			if (unit instanceof ObjTaskDefinition && unit.getLastInstanceRef() != null
					&& wanted.contains(unit.getLastInstanceRef().retrieveStatus())) {
				tasks.add((ObjTaskDefinition<?>) unit);
			}
		}
		return tasks;
	}

	@Override
	public List<ObjTaskDefinition<? extends TaskImplementation>> getWaitingTasks(IConnection connection) throws AgileException {
		return getTasksWithStatus(connection, null, EnmInstanceStatus.WAITING);
	}

	/** The task instances on the agent that are dispatched or running. */
	@Override
	public int getCountForDispatchedOrRunningTasks(ObjAgent agent) throws AgileException {
		int count = 0;
		// Queries instances by their agent property. Example: one DISPATCHED and one RUNNING task
		// instance give 2; an instance whose definition is not a task definition adds nothing.
		for (ExecutionUnitInstance instance : criteria(agent.getRepository(), ExecutionUnitInstance.class, "agent", agent)) {
			EnmInstanceStatus status = instance.retrieveStatus();
			if (instance.getObjectDefinition() instanceof ObjTaskDefinition
					&& (EnmInstanceStatus.DISPATCHED.equals(status) || EnmInstanceStatus.RUNNING.equals(status))) {
				count++;
			}
		}
		return count;
	}

	/** The instances whose status, read again, became final while their job runs (a user cancelled them, for example). */
	@Override
	public List<Instance> getInstancesToCancel(List<Instance> instances) throws AgileException {
		List<Instance> toCancel = new ArrayList<Instance>();
		for (Instance instance : instances) {
			// Each instance is re-read by uuid so its stored status is checked, not the passed
			// object's; the passed objects are returned, and a null status never counts.
			EnmInstanceStatus status = super.findByUuid(instance).retrieveStatus();
			if (status != null && status.isFinalStatus()) {
				toCancel.add(instance);
			}
		}
		return toCancel;
	}

	/**
	 * Milliseconds from the instance's first status until it started RUNNING (until now while it
	 * waits); -1 when it has no status or ended without running.
	 */
	@Override
	public long getWaitTime(ExecutionUnitInstance instance) throws AgileException {
		// Works on the stored copy and treats the first history, in getHistories order, as the
		// start of waiting. Example: first history at 1000 ms and RUNNING at 31000 ms give 30000.
		ExecutionUnitInstance stored = super.findByUuid(instance);
		List<History> histories = new ArrayList<History>(stored.getHistories());
		History running = firstRunning(histories);
		// No history, or an end with no RUNNING entry, gives -1; with neither RUNNING nor an end
		// the instance still waits, so the time runs to now.
		if (histories.isEmpty() || (running == null && stored.getEndDateTime() != null)) {
			return -1;
		}
		long end = running != null ? running.getHistoryStartDateTime().getTime() : System.currentTimeMillis();
		return end - histories.get(0).getHistoryStartDateTime().getTime();
	}

	/** Milliseconds from the first RUNNING status to the end (to now while it runs); -1 when it never ran. */
	@Override
	public long getExecutionTime(ExecutionUnitInstance instance) throws AgileException {
		ExecutionUnitInstance stored = super.findByUuid(instance);
		// Example: RUNNING at 31000 ms and end at 91000 ms give 60000; with no end yet the time
		// runs to now.
		History running = firstRunning(new ArrayList<History>(stored.getHistories()));
		if (running == null) {
			return -1;
		}
		long end = stored.getEndDateTime() != null ? stored.getEndDateTime().getTime() : System.currentTimeMillis();
		return end - running.getHistoryStartDateTime().getTime();
	}

	/**
	 * Returns the first RUNNING entry in list order, that of getHistories(); an empty list gives
	 * null.
	 */
	private static History firstRunning(List<History> histories) {
		for (History history : histories) {
			if (EnmInstanceStatus.RUNNING.equals(history.getStatus())) {
				return history;
			}
		}
		return null;
	}

	public IEventMgr getEventMgr() {
		return eventMgr;
	}

	public void setEventMgr(IEventMgr eventMgr) {
		this.eventMgr = eventMgr;
	}

	/**
	 * One equality restriction on the named property, run on the session of the connection's DAO
	 * factory; list() returns a raw List, hence the unchecked cast. Property names must be mapped
	 * properties of the class or Hibernate rejects the query.
	 */
	@SuppressWarnings("unchecked")
	private <T> List<T> criteria(IConnection connection, Class<T> clazz, String property, Object value) throws AgileDaoException {
		return DAOFactory.getDAOFactory(connection).getSession().createCriteria(clazz).add(Restrictions.eq(property, value)).list();
	}
}
