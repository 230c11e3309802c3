package com.zendenia.core.businesslogic;
import com.zendenia.core.Visitor;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.aspects.deadlockreexecute.DeadlockExceptionReexecuteAspect;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.base.bo.Permission;
import com.zendenia.core.base.bo.Role;
import com.zendenia.core.base.dao.ITransaction;
import com.zendenia.core.enumeration.EnmAgentUdpPortStatus;
import com.zendenia.core.enumeration.EnmDaemonType;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventTime;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileLicenseException;
import com.zendenia.core.executionUnit.IExecutionUnitMgr;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.history.bo.History;
import com.zendenia.core.instance.bo.ExecutionUnitInstance;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.instance.bo.InstanceProperties;
import com.zendenia.core.key.KeyUtil;
import com.zendenia.core.key.bo.Key;
import com.zendenia.core.repository.IConnectionMgr;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.Workflow;
import com.zendenia.core.transfer.WorkflowDiff;
import com.zendenia.core.variable.bo.StaticEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Logical operations which require transaction handling are implemented in this class. <br /><br />
 * 
 * Each operation is performed in its own transaction.
 */
public class BusinessLogic implements IBusinessLogicInternal {
	
	private IConnectionMgr connectionMgr;
	
	public IConnectionMgr getConnectionMgr() {
		return connectionMgr;
	}

	
	private IExecutionUnitMgr executionUnitMgr; 
	
	public IExecutionUnitMgr getExecutionUnitMgr() {
		return executionUnitMgr;
	}

	
	/**
	 * The finally blocks call this with null when getTransaction itself threw. After a successful
	 * commit the transaction should no longer be active, so this only undoes work when an
	 * exception skipped the commit.
	 */
	private void rollbackTransactionIfRunning(ITransaction tx) throws AgileDaoException {
		if (tx == null) {
			return;
		}
		tx.rollbackIfActive();
	}


	/**
	 * {@inheritDoc}
	 */
	public void mergeWorkflow(WorkflowDiff diff, IConnection connection, IProgressMonitor monitor) 
	throws AgileException {
		// Every transactional operation here follows the same order: open, delegate, commit, log
		// the return value. The finally block always rolls back anything left open and logs the
		// method end, even on failure.
		fetchLogProvider().logBeginMethod(diff, connection);
		ITransaction transaction = null;
		try {
			transaction = getTransaction(connection);
			getTransferMgr().mergeWorkflow(diff, connection, monitor);
			transaction.commitTransaction();
		} finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void importEHistory(IConnection connection, File jar, IProgressMonitor monitor) 
	throws AgileException {
		fetchLogProvider().logBeginMethod(connection, jar);
		getTransferMgr().importEHistory(connection, jar, monitor);
		fetchLogProvider().logEndMethod();
}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void exportEHistory(IConnection connection, File jar, Date startDate, Date endDate, IProgressMonitor monitor) 
	throws AgileException {
		fetchLogProvider().logBeginMethod(connection, jar);
		ITransaction transaction = null;
		try {
			transaction = getTransaction(connection);
			getTransferMgr().exportEHistory(connection, jar, startDate, endDate, monitor);
			transaction.commitTransaction();
		} finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}


	/**
	 * {@inheritDoc}
	 */
	public Workflow addAllToWorkflow(IConnection connection, Collection<AgileEntity> entities, IProgressMonitor monitor) 
	throws AgileException {
		fetchLogProvider().logBeginMethod(connection, entities);
		ITransaction transaction = null;
		try {
			transaction = getTransaction(connection);
			Workflow workflow = getTransferMgr().addAllToWorkflow(entities, monitor);
			transaction.commitTransaction();
			fetchLogProvider().logReturnValue(workflow);
			return workflow;
		} finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	public List<Permission> getPermissionsByObj(Obj obj) throws AgileException {
		fetchLogProvider().logBeginMethod(obj);
		ITransaction transaction = null;
		try {
			transaction = getTransaction(obj);
			List<Permission> permissions = getAuthMgr().getPermissionsByObj(obj);
			transaction.commitTransaction();
			fetchLogProvider().logReturnValue(permissions);
			return permissions;
		} finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public List<Permission> getPermissionsByRole(Role role) throws AgileException {
		fetchLogProvider().logBeginMethod(role);
		ITransaction transaction = null;
		try {
			transaction = getTransaction(role);
			List<Permission> permissions = getAuthMgr().getPermissionsByRole(role);
			transaction.commitTransaction();
			fetchLogProvider().logReturnValue(permissions);
			return permissions;
		} finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	public ObjGroup getTopGroup(ObjInstantiable obj) throws AgileException {
		fetchLogProvider().logBeginMethod(obj);
		ITransaction transaction = null;
		try {
			transaction = getTransaction(obj);
			ObjGroup group = getBaseMgr().getTopGroup(obj);
			transaction.commitTransaction();
			fetchLogProvider().logReturnValue(group);
			return group;
		} finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public int countAgentsReservedThreads(IConnection connection) throws AgileException {
		fetchLogProvider().logBeginMethod(connection);
		ITransaction transaction = null;
		try {
			transaction = getTransaction(connection);
			int reservedThreads = getAgentMgr().countAgentsReservedThreads(connection);
			transaction.commitTransaction();
			fetchLogProvider().logReturnValue(reservedThreads);
			return reservedThreads;
		} finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Collection<ObjAgent> getDispatcherAgents(IConnection connection) throws AgileDaoException {
		fetchLogProvider().logBeginMethod(connection);
		ITransaction transaction = null;
		try {
			transaction = getTransaction(connection);
			Collection<ObjAgent> agents = getAgentMgr().getDispatcherAgents(connection);
			transaction.commitTransaction();
			fetchLogProvider().logReturnValue(agents);
			return agents;
		} finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	public List<StaticEntry> getStaticEntriesWithContext(ObjExecutionUnit executionUnit) throws AgileException {
		fetchLogProvider().logBeginMethod(executionUnit);
		ITransaction transaction = null;
		try {
			transaction = getTransaction(executionUnit);
			List<StaticEntry> entries = getEntryMgr().getStaticEntriesWithContext(executionUnit);
			transaction.commitTransaction();
			fetchLogProvider().logReturnValue(entries);
			return entries;
		} finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	public List<EnmInstanceStatus> getValidStatuses(ObjInstantiable objectDefinition, final EnmInstanceStatus status) throws AgileException {
		// A one-element array lets the anonymous visitor hand its result back to this method,
		// since it cannot assign a local variable. The slot holds a list only after one of the
		// visit callbacks below has run.
		final Object[] returnValue = new Object[]{0};
		objectDefinition.accept(new Visitor() {
			// Only the first callback that fires picks the state machine. Later callbacks during
			// the same accept call cannot overwrite the result.
			boolean visited = false;

			@Override
			public void visitEventTime(ObjEventTime eventTime)
					throws AgileException {
				super.visitEventTime(eventTime);
				if (!visited) {
					// The looked-up map is keyed by transition and holds the target status for
					// each one, starting from the given status.
					Map<Object, Object> map = (Map) BusinessLogic.this.getStateMgr().getFsmEventTime().getAllStartStateToMap().get(status);
					returnValue[0] = getNextStatuses(map);
					visited = true;
				}
			}

			@Override
			public void visitEvent(ObjEvent event) throws AgileException {
				super.visitEvent(event);
				if (!visited) {
					Map<Object, Object> map = (Map) BusinessLogic.this.getStateMgr().getFsmEvent().getAllStartStateToMap().get(status);
					returnValue[0] = getNextStatuses(map);
					visited = true;
				}
			}

			@Override
			public void visitGroup(ObjGroup group) throws AgileException {
				super.visitGroup(group);
				if (!visited) {
					Map<Object, Object> map = (Map) BusinessLogic.this.getStateMgr().getFsmGroup().getAllStartStateToMap().get(status);
					returnValue[0] = getNextStatuses(map);
					visited = true;
				}
			}

			@Override
			public void visitExecutionUnit(ObjExecutionUnit executionUnit)
					throws AgileException {
				super.visitExecutionUnit(executionUnit);
				if (!visited) {
					Map<Object, Object> map = (Map) BusinessLogic.this.getStateMgr().getFsmExecutionUnit().getAllStartStateToMap().get(status);
					returnValue[0] = getNextStatuses(map);
					visited = true;
				}
			}
			
			// Collects only the target statuses, so two transitions leading to the same status
			// produce a duplicate entry. The map must not be null.
			private List<EnmInstanceStatus> getNextStatuses(Map<Object, Object> map) {
				List<EnmInstanceStatus> nextStatuses = new ArrayList<EnmInstanceStatus>();
				for (Object transition : map.keySet()) {
					EnmInstanceStatus nextStatus = (EnmInstanceStatus) map.get(transition);
					nextStatuses.add(nextStatus);
				}
				return nextStatuses;
			}
		});
		return (List<EnmInstanceStatus>) returnValue[0];
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void pauseGroup(ObjGroup group) throws AgileException {
		// Pauses this group first, then recurses into direct child groups only. Each history entry
		// is committed in its own transaction, so a failure partway through leaves the groups
		// already paused in that state.
		ObjGroup topGroup = group;
		boolean pausable = canPauseGroup(topGroup);
		if (pausable) {
			createHistoryInstance(topGroup, EnmInstanceStatus.PAUSED);
			for (ObjExecutionUnit execUnit : topGroup.getExecutionUnits()) {
				if (execUnit instanceof ObjGroup) {
					ObjGroup childGroup = (ObjGroup) execUnit;
					pauseGroup(childGroup);
				}
			}
		} else {
			// A group whose status forbids pausing is skipped together with its whole subtree,
			// even if a child group could be paused.
			return;
		}	
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void resumeGroup(ObjGroup group) throws AgileException {
		ObjGroup topGroup = group;
		EnmInstanceStatus status = null;
		boolean resumable = canResumeGroup(topGroup);
		if (resumable) {
			// The new history reuses the status of the last returned entry only when at least two
			// entries come back. Otherwise it is recorded with a null status.
			List<ExecutionUnitInstance> instances = getInstanceEntries(topGroup, 2, 0);
			if (instances.size() > 1) {
				status = instances.get(instances.size() - 1).retrieveStatus();
			}
			createHistoryInstance(topGroup, status);
			for (ObjExecutionUnit execUnit : topGroup.getExecutionUnits()) {
				if (execUnit instanceof ObjGroup) {
					ObjGroup childGroup = (ObjGroup) execUnit;
					resumeGroup(childGroup);
				}
			}
		} else {
			return;
		}
	}
	
	/**
	 * Opens its own transaction, so every call commits independently. Callers that loop over
	 * groups get no all-or-nothing behaviour.
	 */
	private void createHistoryInstance(ObjExecutionUnit executionUnit, EnmInstanceStatus status) throws AgileException { 
		ITransaction transaction = null;
		try {
			transaction = getTransaction(executionUnit);
			//initialize the execution unit
			ObjExecutionUnit topGroup = (ObjExecutionUnit) getBaseMgr().initialize(executionUnit);
			//create new instance
			ExecutionUnitInstance instance = new ExecutionUnitInstance(topGroup);
			//register it as the last instance
			topGroup.addLastInstance(instance);
			// The instance is persisted before the history, because the history refers to it. The
			// history is linked back as the last entry only after both exist, and is then merged.
			topGroup.setLastInstanceRef(instance);
			getBaseMgr().persist(instance);
			//create new history
			IConnection connection = getConnectionMgr().getConnection(topGroup);
			History history = new History(connection);
			history.setInstance(instance);
			history.setStatus(status);
			getBaseMgr().persist(history);
			//set the history as last entry of the instance
			instance.setLastHistoryEntry(history);
			getBaseMgr().merge(instance);
			transaction.commitTransaction();
		} finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean canPauseGroup(ObjGroup group) throws AgileException {
		EnmInstanceStatus status = null;
		try {
			// If the status lookup fails, the group is treated as not pausable. A null status (no
			// known status) still counts as pausable.
			status = getStatus(group);
		} catch (AgileException ae) {
			return false;
		}
		// Paused groups and groups in a final status cannot be paused again.
		if (status != null && (EnmInstanceStatus.PAUSED.equals(status) || status.isFinalStatus())) {
			return false;
		}
		return true;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean canResumeGroup(ObjGroup group) throws AgileException {
		EnmInstanceStatus status = null;
		try {
			// A failed status lookup leaves the status null, which makes the group not resumable.
			// Only a group currently PAUSED can be resumed.
			status = getStatus(group);
		} catch (AgileException ae) {
		}
		if (status != null && EnmInstanceStatus.PAUSED.equals(status)) {
			return true;
		}
		return false;
	}
	
	public List<ObjTaskDefinition<? extends TaskImplementation>> getTasksWithStatus(IConnection connection, ObjGroup topGroup, 
			EnmInstanceStatus... statuses) throws AgileException {
		fetchLogProvider().logBeginMethod(connection, statuses);
		ITransaction transaction = null;
		try {
			transaction = this.getTransaction(connection);
			List<ObjTaskDefinition<? extends TaskImplementation>> tasks = getExecutionUnitMgr().getTasksWithStatus(connection, topGroup, statuses);
			transaction.commitTransaction();
			fetchLogProvider().logReturnValue(tasks);
			return tasks;
		} finally {
			this.rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	//re-executed with delay when a deadlock occurs
	@DeadlockExceptionReexecuteAspect.ReexecuteWithDelay()
	public List<Instance> getEventNonLogicInstancesReadyToExecute(ObjAgent agent, List<Instance> usedInstances) throws AgileException {
		// No transaction is opened here, so a re-execution repeats only the instance manager call.
		return getInstanceMgr().getEventNonLogicInstancesReadyToExecute(agent, usedInstances);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	//re-executed with delay when a deadlock occurs
	@DeadlockExceptionReexecuteAspect.ReexecuteWithDelay()
	public List<Instance> getEventLogicInstancesReadyToExecute(ObjAgent agent, List<Instance> usedInstances) throws AgileException {
		return getInstanceMgr().getEventLogicInstancesReadyToExecute(agent, usedInstances);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public InstanceProperties getInstanceProperties(Instance instance) throws AgileException {
		fetchLogProvider().logBeginMethod(instance);
		ITransaction transaction = null;
		try {
			transaction = getTransaction(instance);
			InstanceProperties fileProperties = getInstanceMgr().getInstanceProperties(instance);
			transaction.commitTransaction();
			fetchLogProvider().logReturnValue(fileProperties);
			return fileProperties;
		} finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void persist(InstanceProperties fileProperties) throws AgileException {
		fetchLogProvider().logBeginMethod(fileProperties);
		ITransaction transaction = null;
		try {
			transaction = getTransaction(fileProperties);
			getBaseMgr().persist(fileProperties);
			transaction.commitTransaction();
		} finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeExpiredLicenseKeys(IConnection connection) throws AgileException {
		fetchLogProvider().logBeginMethod(connection);
		ITransaction transaction = null;
		try {
			transaction = getTransaction(connection);
			Collection<Key> allKeys = getBaseMgr().findByClass(connection, Key.class);
			for (Key key : allKeys) {
				// Only an AgileLicenseException marks a key as expired and gets it deleted. Any
				// other exception aborts the loop, and the finally block rolls back every deletion
				// made so far.
				try {
					KeyUtil.validateExpiredKey(key);
				} catch (AgileLicenseException ae) {
					getBaseMgr().delete(key);
				}
			}
			// All deletions are committed together in one commit.
			transaction.commitTransaction();
		} finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<ExecutionUnitInstance> getLastInstancesOfGroups(IConnection connection, List<ObjInstantiable> groups, int status,
			List<EnmInstanceStatus> statusesNotIn) throws AgileException {
		fetchLogProvider().logBeginMethod(connection);
		ITransaction transaction = null;
		try {
			transaction = getConnectionMgr().getTransaction(connection); 
			List<ExecutionUnitInstance> instances = getInstanceMgr().getLastInstancesOfGroups(connection, groups, status, statusesNotIn);
			//eager fetching
			for (Instance instance : instances) {
				instance.initializeAll();
			}
			transaction.commitTransaction();
			fetchLogProvider().logReturnValue(instances);
			return instances;
		} finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<ExecutionUnitInstance> getLastInstancesOfTasks(IConnection connection, List<ObjInstantiable> objectDefinitions, int status,
			List<EnmInstanceStatus> statusesNotIn, List<ObjAgent> agentsNotNull) throws AgileException {
		fetchLogProvider().logBeginMethod(connection);
		ITransaction transaction = null;
		try {
			transaction = getConnectionMgr().getTransaction(connection);
			List<ExecutionUnitInstance> instances = getInstanceMgr().getLastInstancesOfTasks(connection, objectDefinitions, status, statusesNotIn, agentsNotNull);
			//eager fetching
			for (Instance instance : instances) {
				instance.initializeAll();
			}
			transaction.commitTransaction();
			fetchLogProvider().logReturnValue(instances);
			return instances;
		} finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<ObjGroup> getTopGroups(IConnection connection) throws AgileException {
		ITransaction transaction = null;
		try {
			transaction = getConnectionMgr().getTransaction(connection);
			// The result is copied into a fresh list, so callers get a list separate from the
			// collection the manager returned.
			List<ObjGroup> topGroups = new ArrayList<ObjGroup>();
			
			topGroups.addAll(getExecutionUnitMgr().getAllTopGroups(connection));
			
			transaction.commitTransaction();
			return topGroups;
		} finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getWaitTime(ExecutionUnitInstance lastInstance) throws AgileException {
		ITransaction transaction = null;
		try {
			transaction = getTransaction(lastInstance);
			long delta = getExecutionUnitMgr().getWaitTime(lastInstance);
			transaction.commitTransaction();
			return delta;
		} finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getExecutionTime(ExecutionUnitInstance instance) throws AgileException {
		ITransaction transaction = null;
		try {
			transaction = getTransaction(instance);
			long delta = getExecutionUnitMgr().getExecutionTime(instance);
			transaction.commitTransaction();
			return delta;
		} finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
	
	@Override
	public ObjAgent updateAgentDaemon(ObjAgent agentDefinition, String agentDaemonName, String agentDaemonHostname,
			EnmDaemonType agentDaemonType, EnmAgentUdpPortStatus udpPortStatus) throws AgileException {
		
		fetchLogProvider().logBeginMethod(agentDefinition, agentDaemonName, agentDaemonHostname, agentDaemonType, udpPortStatus);
		ITransaction transaction = null;
		try {
			transaction = getTransaction(agentDefinition);
			
			// reload the agent definition by its uuid
			ObjAgent syncedAgentDefinition = getBaseMgr().findByUuid(agentDefinition);
			
			// The fields are written onto the reloaded definition, not onto the argument, so the
			// caller's copy stays unchanged.
			syncedAgentDefinition.setDaemonName(agentDaemonName);
			syncedAgentDefinition.setDaemonHostname(agentDaemonHostname);
			syncedAgentDefinition.setDaemonType(agentDaemonType);
			syncedAgentDefinition.setUdpPortStatus(udpPortStatus);
			
			// Merge may return a different object. The merged one is returned and logged in place
			// of the argument.
			syncedAgentDefinition = (ObjAgent) getBaseMgr().merge(syncedAgentDefinition);
			
			transaction.commitTransaction();

			fetchLogProvider().logReturnValue(syncedAgentDefinition);
			return syncedAgentDefinition;
		} finally {
			rollbackTransactionIfRunning(transaction);
			fetchLogProvider().logEndMethod();
		}
	}
}
