package com.zendenia.core.businesslogic;

import com.zendenia.core.agent.bo.AbstractAgent;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.base.dao.ITransaction;
import com.zendenia.core.calendar.bo.ObjCalendar;
import com.zendenia.core.calendar.bo.ObjDateCalendar;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventExecutionUnit;
import com.zendenia.core.event.bo.ObjEventTime;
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
import com.zendenia.core.log.bo.ObjLogEntry;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.service.bo.ObjService;
import com.zendenia.util.Assert;
import com.zendenia.util.AssertionFailedException;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Facade whose public methods each open a transaction on the connection of their first entity or
 * given connection, run one manager call, commit, and roll back in the finally if the commit was
 * not reached. The NotTransactional methods open nothing and run inside whatever transaction the
 * caller already holds.
 */
public class BusinessLogic implements IBusinessLogicInternal {



	
	@Override
	public boolean isRunning(ObjExecutionUnit executionUnit) throws AgileException {

		// trans stays null if getTransaction throws, so the finally block is then handed null
		// rather than a transaction.
		ITransaction trans = null;
		try {
			trans = getTransaction(executionUnit);
			// The lookup by uuid runs inside the open transaction, and the running check is made
			// on the stored entity rather than on the caller's copy.
			final ObjExecutionUnit oInternal = getExecutionUnitMgr().findByUuid(executionUnit);
			final boolean ret = getInstanceMgr().isRunning(oInternal);
			trans.commitTransaction();

			return ret;
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public int countAgents(final ObjAgentCluster cluster) throws AgileDaoException {

		fetchLogProvider().logBeginMethod(cluster);
		ITransaction trans = null;
		try {
			trans = getTransaction(cluster);
			final int ret = getAgentMgr().countAgents(cluster);
			trans.commitTransaction();
			fetchLogProvider().logReturnValue(ret);
			return ret;
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public int countChildren(final ObjGroup group) throws AgileException {
		fetchLogProvider().logBeginMethod(group);
		ITransaction trans = null;
		try {
			trans = getTransaction(group);
			final int ret = getExecutionUnitMgr().countChildren(group);
			trans.commitTransaction();
			fetchLogProvider().logReturnValue(ret);
			return ret;
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public void expand(final AgileEntity agileEntity, final ObjExecutionUnit executionUnit) throws AgileException {

		fetchLogProvider().logBeginMethod(agileEntity);
		ITransaction trans = null;
		try {
			trans = getTransaction(agileEntity);
			getVariableMgr().expand(agileEntity, executionUnit);
			trans.commitTransaction();
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public String expand(final String name, final AgileEntity agileEntity, final boolean withStyleTags) throws AgileException {

		fetchLogProvider().logBeginMethod(name, agileEntity);
		ITransaction trans = null;
		try {
			trans = getTransaction(agileEntity);
			final String ret = getVariableMgr().expand(name, agileEntity, withStyleTags);
			trans.commitTransaction();
			fetchLogProvider().logReturnValue(ret);
			return ret;
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public int countLogEntriesByInstanceReference(final Instance instance) throws AgileException {

		ITransaction trans = null;
		try {
			trans = getTransaction(instance);
			final int ret = getLogMgr().countByInstanceReference(instance);
			trans.commitTransaction();
			return ret;
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public Set<ObjExecutionUnit> getTriggers(final ObjEvent event) throws AgileException {

		fetchLogProvider().logBeginMethod(event);
		ITransaction trans = null;
		try {
			trans = getTransaction(event);
			// The event is loaded by uuid and initialized in this transaction before its triggers
			// are read.
			final ObjEvent oInternal = getBaseMgr().initialize(getBaseMgr().findByUuid(event));
			final Set<ObjExecutionUnit> ret = getEventMgr().getTriggers(oInternal);
			trans.commitTransaction();
			fetchLogProvider().logReturnValue(ret);
			return ret;
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	public ITransaction getTransaction(final AgileEntity entity) throws AgileDaoException {

		// Every transaction is bound to the connection resolved from the entity, so a null entity
		// is rejected before any connection is touched.
		Assert.isNotNull(entity, "Cannot have a null Obj as parameter");
		final IConnection connection = getConnectionMgr().getConnection(entity);
		return getTransaction(connection);
	}

	public ITransaction getTransaction(final IConnection connection) throws AgileDaoException {

		Assert.isNotNull(connection, "Cannot have a null Obj as parameter");
		return getConnectionMgr().getTransaction(connection);
	}

	// ---
	// Non transactional methods
	// ---

	// /////////////////////////////////////////////////////////////////////////////////
	// // ExecutionUnitMgr
	// /////////////////////////////////////////////////////////////////////////////////

	@Override
	public void addChildNotTransactional(final ObjGroup parent, final ObjExecutionUnit child) throws AgileException {

		// Runs in the caller's transaction; nothing is committed or rolled back here.
		getExecutionUnitMgr().addChild(parent, child);
	}

	// /////////////////////////////////////////////////////////////////////////////////
	// // AgentMgr
	// /////////////////////////////////////////////////////////////////////////////////

	@Override
	public void addControlOnNotTransactional(final ObjAgent agent, final ObjEvent event) {
		getAgentMgr().addControlOn(agent, event);
	}

	// /////////////////////////////////////////////////////////////////////////////////
	// // AgentMgr
	// /////////////////////////////////////////////////////////////////////////////////

	@Override
	public void removeControlOnNotTransactional(final ObjAgent agent, final ObjEvent objEvent) throws AgileException {
		getAgentMgr().removeControlOn(agent, objEvent);
	}

	@Override
	public void addControlOnNotTransactional(final AbstractAgent agent, final ObjTaskDefinition taskDefinition) {

		getAgentMgr().addControlOn(agent, taskDefinition);
	}

	// /////////////////////////////////////////////////////////////////////////////////
	// // AgentMgr
	// /////////////////////////////////////////////////////////////////////////////////

	@Override
	public void removeControlOnNotTransactional(final ObjAgent agent, final ObjTaskDefinition taskDefinition) throws AgileException {

		getAgentMgr().removeControlOn(agent, taskDefinition);
	}

	@Override
	public void removeControlOnAndMerge(final AbstractAgent ownerAgent, final ObjTaskDefinition objTaskDefinition) throws AgileException {

		ITransaction trans = null;

		try {
			trans = getTransaction(objTaskDefinition);
			// The argument is initialized and not looked up by uuid. The merge after
			// removeControlOn writes the changed task definition in the same commit.
			final ObjTaskDefinition oInternal = getBaseMgr().initialize(objTaskDefinition);
			getAgentMgr().removeControlOn(ownerAgent, oInternal);
			getExecutionUnitMgr().merge(oInternal);
			trans.commitTransaction();
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	// /////////////////////////////////////////////////////////////////////////////////
	// // EventMgr
	// /////////////////////////////////////////////////////////////////////////////////

	@Override
	public void addTriggerToNotTransactional(final ObjEvent event, final ObjExecutionUnit unit) {
		getEventMgr().addTriggerTo(event, unit);
	}

	// /////////////////////////////////////////////////////////////////////////////////
	// // EventMgr
	// /////////////////////////////////////////////////////////////////////////////////

	@Override
	public void removeTriggerToNotTransactional(final ObjEvent event, final ObjExecutionUnit executionUnit) throws AgileNoResultException {
		getEventMgr().removeTriggerTo(event, executionUnit);
	}

	// /////////////////////////////////////////////////////////////////////////////////
	// // EventMgr
	// /////////////////////////////////////////////////////////////////////////////////

	@Override
	public void addCalendarNotTransactional(final ObjEventTime eventTime, final ObjCalendar calendar) {
		getEventMgr().setCalendar(eventTime, calendar);
	}

	@Override
	public void persist(final IConnection connection, final AgileEntity[] entities) throws AgileException {
		// Every entity is pointed at the same connection first, so the single transaction the
		// varargs persist opens on entities[0] covers all of them.
		for (final AgileEntity entity : entities) {
			entity.setRepository(connection);
		}
		persist(entities);
	}

	@Override
	public void persist(final AgileEntity... entities) throws AgileException {

		// One transaction for the whole batch, taken from the first entity's connection. An empty
		// array throws ArrayIndexOutOfBoundsException here. This sits outside the try, so a
		// failure here never reaches the finally.
		final ITransaction trans = getTransaction(entities[0]);

		try {
			// A failure on any entity leaves the commit unreached, and the finally rolls back
			// every entity already persisted in this batch.
			for (final AgileEntity entity : entities) {
				try {
					// Each entity goes to the first branch it matches, in this order. Anything
					// unmatched falls through to the base manager.
					if (entity instanceof ObjAgent) {
						final ObjAgent oCst = (ObjAgent) entity;
						getBaseMgr().persist(oCst);
					} else if (entity instanceof ObjEvent) {
						final ObjEvent oEvt = (ObjEvent) entity;
						getEventMgr().persist(oEvt);
					} else if (entity instanceof ObjExecutionUnit) {
						final ObjExecutionUnit oTask = (ObjExecutionUnit) entity;
						getExecutionUnitMgr().persist(oTask);
					} else if (entity instanceof EventInstance) {
						final EventInstance evtInstance = (EventInstance) entity;
						getInstanceMgr().persist(evtInstance);
					} else if (entity instanceof ExecutionUnitInstance) {
						final ExecutionUnitInstance tInstance = (ExecutionUnitInstance) entity;
						getInstanceMgr().persist(tInstance);
					} else if (entity instanceof ObjCalendar) {
						final ObjCalendar oCalendar = (ObjCalendar) entity;
						getCalendarMgr().persist(oCalendar);
					} else if (entity instanceof ObjDateCalendar) {
						final ObjDateCalendar oCalendar = (ObjDateCalendar) entity;
						getCalendarMgr().persist(oCalendar);
					}
					else {
						getBaseMgr().persist(entity);
					}

				} catch (final AssertionFailedException e) {
					// Assertion failures are rethrown as AgileException naming the entity that
					// failed, so callers only need to handle the checked type.
					throw new AgileException("Error occurred while trying to persist " + entity, e);
				}
			}
			trans.commitTransaction();
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public void persist(final Obj obj) throws AgileException, AgileDaoException {

		ITransaction trans = null;
		try {
			trans = getTransaction(obj);
			getBaseMgr().persist(obj);
			trans.commitTransaction();
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public void persist(final EventInstance entry) throws AgileException, AgileDaoException {

		ITransaction trans = null;
		try {
			trans = getTransaction(entry);
			getInstanceMgr().persist(entry);
			trans.commitTransaction();
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public void persist(final ExecutionUnitInstance entry) throws AgileException, AgileDaoException {

		ITransaction trans = null;
		try {
			trans = getTransaction(entry);
			getInstanceMgr().persist(entry);
			trans.commitTransaction();
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public <T extends AgileEntity> T findByUuid(final T argument) throws AgileException {

		ITransaction trans = null;
		try {
			trans = getTransaction(argument);
			final T ret = getBaseMgr().findByUuid(argument);
			trans.commitTransaction();
			return ret;
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public void persist(final ObjEvent event) throws AgileException {

		ITransaction trans = null;
		try {
			trans = getTransaction(event);
			getEventMgr().persist(event);
			trans.commitTransaction();
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public void persist(final ObjExecutionUnit unit) throws AgileException {

		ITransaction trans = null;
		try {
			trans = getTransaction(unit);
			getExecutionUnitMgr().persist(unit);
			trans.commitTransaction();
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public void persist(final ObjLogEntry logEntry) throws AgileException {
		ITransaction trans = null;
		try {
			trans = getTransaction(logEntry);
			getLogMgr().persist(logEntry);
			trans.commitTransaction();
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public void updateTimestampAllServices(final ObjAgent agent) throws AgileException {

		ITransaction trans = null;
		try {
			trans = getTransaction(agent);
			// All service timestamps are updated in one transaction. If any update throws, none of
			// them is committed.
			final ObjAgent oInternalAgent = getAgentMgr().findByUuid(agent);
			final Set<ObjService> managedServices = getAgentMgr().getManagedServices(oInternalAgent);
			for (final ObjService service : managedServices) {
				getServiceMgr().updateTimestamp(service);
			}
			trans.commitTransaction();
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public void updateTimestampAllAgent(final IConnection connection) throws AgileException {

		ITransaction trans = null;
		try {
			trans = getTransaction(connection);
			// Same all-or-nothing rule: a failing agent timestamp update rolls back the updates
			// made before it.
			final Collection<ObjAgent> allAgents = getAgentMgr().getAllAgents(connection);
			for (final ObjAgent objAgent : allAgents) {
				getAgentMgr().updateTimestamp(objAgent);
			}
			trans.commitTransaction();
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}

	}

	@Override
	public ObjEventExecutionUnit addGeneratedEvent(final ObjExecutionUnit unit, final EnmInstanceStatus executionUnitStatus) throws AgileException {

		ITransaction trans = null;
		try {
			trans = getTransaction(unit);
			final ObjExecutionUnit oInternal = getExecutionUnitMgr().findByUuid(unit);
			// The whole unit is initialized while the transaction is open, before the generated
			// event is added from it.
			oInternal.initializeAll();
			final ObjEventExecutionUnit ret = getExecutionUnitMgr().addGeneratedEvent(oInternal, executionUnitStatus);
			trans.commitTransaction();
			return ret;
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public boolean hasParent(final ObjExecutionUnit unit) throws AgileException {

		ITransaction trans = null;
		try {
			trans = getTransaction(unit);
			final ObjExecutionUnit oInternal = getExecutionUnitMgr().findByUuid(unit);
			final boolean ret = getExecutionUnitMgr().hasParent(oInternal);
			trans.commitTransaction();
			return ret;
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public ObjGroup getParent(final ObjExecutionUnit unit) throws AgileException {

		ITransaction trans = null;
		try {
			trans = getTransaction(unit);
			final ObjExecutionUnit oInternal = getExecutionUnitMgr().findByUuid(unit);
			final ObjGroup ret = getExecutionUnitMgr().getParent(oInternal);
			trans.commitTransaction();
			return ret;
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public boolean isObjectInRepository(final AgileEntity obj) throws AgileException {
		// Presence is decided only by whether findByUuid throws AgileNoResultException. Any other
		// exception propagates instead of producing false.
		ITransaction trans = null;
		boolean ret = false;
		try {
			trans = getTransaction(obj);
			getBaseMgr().findByUuid(obj);
			ret = true;
			trans.commitTransaction();
		} catch (final AgileNoResultException ex) {
			// ret is still false here. The transaction was never committed, so the finally rolls
			// it back.
			return ret;
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
		return ret;
	}

	@Override
	public Collection<ObjGroup> getAllObjectsObjGroup(final IConnection connection) throws AgileException {

		// Unlike the other methods, the connection is not asserted non-null and the transaction is
		// opened outside the try.
		final ITransaction trans = getConnectionMgr().getTransaction(connection);
		try {
			final Collection<ObjGroup> findAll = getExecutionUnitMgr().getAllGroups(connection);
			trans.commitTransaction();
			return findAll;
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	/**
	 * Returns the given entity; the call runs under the deadlock re-execution aspect.
	 */
	@Override
	public <T extends AgileEntity> T initialize(final T argument) throws AgileException {
		return argument;
	}

	@Override
	public List<History> getHistoryEntries(final Instance instance, final int numItemsToRetrieve) throws AgileException {

		ITransaction trans = null;

		try {
			trans = getTransaction(instance);
			final List<History> entries = getHistoryMgr().getHistoryEntries(instance, numItemsToRetrieve);
			trans.commitTransaction();

			return entries;

		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}


	@Override
	public List<History> getHistory(final ObjInstantiable objInstantiable, final int numItemsToRetrieve) throws AgileException {

		ITransaction trans = null;

		try {
			trans = getTransaction(objInstantiable);
			final List<History> entries = getHistoryMgr().getHistoryEntries(objInstantiable, numItemsToRetrieve);
			// Each entry is initialized before commit, while the transaction they were read in is
			// still open.
			for (final History h : entries) {
				h.initializeAll();
			}

			trans.commitTransaction();

			return entries;

		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public void removeControlOnAllObjectsWithAgents(final IConnection connection) throws AgileException {
		ITransaction trans = null;
		try {
			trans = getTransaction(connection);
			// The objects are initialized inside the transaction before their agents are read.
			final Set<Obj> objs = getBaseMgr().initializeObjSet(getTransferMgr().findAllWorkflowObjects(connection));
			ObjAgent oAgent = null;

			for (final Obj o : objs) {
				if (o instanceof ObjTaskDefinition) {
					final ObjTaskDefinition oCtd = (ObjTaskDefinition) o;
					final AbstractAgent oSa = oCtd.getAbstractAgent();

					// A task definition with no agent has nothing to release. The continue also
					// skips the ObjEvent check below for that object.
					if (oSa == null) {
						continue;
					}

					getAgentMgr().removeControlOn(oSa, oCtd);
				}

				if (o instanceof ObjEvent) {
					final ObjEvent oEvt = (ObjEvent) o;
					// oAgent is reassigned for every event before it is tested, so a value from an
					// earlier event is never reused.
					oAgent = getEventMgr().getAgent(oEvt);

					if (oAgent != null) {
						getAgentMgr().removeControlOn(oAgent, oEvt);
					}
				}
			}

			trans.commitTransaction();

		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public void addAgentToCluster(final ObjAgent agent, final ObjAgentCluster cluster) throws AgileException {
		ITransaction trans = null;
		try {
			// The transaction comes from the agent's connection; the cluster is looked up through
			// that same transaction.
			trans = getTransaction(agent);
			final ObjAgent oAgent = getAgentMgr().findByUuid(agent);
			final ObjAgentCluster oCluster = getAgentMgr().findByUuid(cluster);
			// Membership is changed on the stored cluster, then both sides are merged so the
			// change is written in the one commit.
			oCluster.addAgent(oAgent);
			getBaseMgr().merge(oCluster);
			getBaseMgr().merge(oAgent);
			trans.commitTransaction();
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

	@Override
	public void removeAgentFromCluster(final ObjAgent agent, final ObjAgentCluster cluster) throws AgileException {
		ITransaction trans = null;
		try {
			trans = getTransaction(agent);
			final ObjAgent oAgent = getAgentMgr().findByUuid(agent);
			final ObjAgentCluster oCluster = getAgentMgr().findByUuid(cluster);
			// The agent is merged before the cluster here, the reverse of addAgentToCluster. Both
			// merges land in the same commit.
			oCluster.removeAgent(oAgent);
			getBaseMgr().merge(oAgent);
			getBaseMgr().merge(oCluster);
			trans.commitTransaction();
		} finally {
			rollbackTransactionIfRunning(trans);
			fetchLogProvider().logEndMethod();
		}
	}

}
