package com.zendenia.core.agent;

import com.zendenia.core.agent.bo.AbstractAgent;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.base.BaseMgr;
import com.zendenia.core.base.dao.DAOFactory;
import com.zendenia.core.enumeration.EnmAgentAction;
import com.zendenia.core.enumeration.EnmAgentStatus;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.enumeration.EnmServiceStatus;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.exceptions.AgileStartAgentException;
import com.zendenia.core.exceptions.AgileStopAgentException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.instance.IInstanceMgr;
import com.zendenia.core.instance.ObjRemoval;
import com.zendenia.core.instance.bo.ExecutionUnitInstance;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.service.IServiceMgr;
import com.zendenia.core.service.bo.ObjService;
import com.zendenia.core.service.bo.ObjServiceDispatcher;
import com.zendenia.core.service.bo.ObjServiceExecution;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.Session;

/**
 * Agents and clusters on the repository. An event or a task is controlled by at most one agent or
 * cluster (its abstractAgent); the agent keeps its events in managedEvents.
 */
public class AgentMgr extends BaseMgr implements IAgentMgr {

	/** Texts of the agent's messages (com.zendenia.agent.exceptions.ExceptionMessagesAgent). */
	private static final String AGENT_INVALID_STATE = "Agent invalid state";
	private static final String TRYING_TO_CHANGE_TO_ALREADY_EXISTING_STATUS = "Trying to change to already existing status";
	private static final String INTERRUPTED_WHILE_WAITING_FOR_SERVICE_JOB_STOP = "Interrupted while waiting for service job stop";

	/** Milliseconds between two looks at a stopping agent. */
	private static final long WAIT_STOP_POLL = 500;

	private IServiceMgr serviceMgr;
	private IInstanceMgr instanceMgr;

	@Override
	public <T extends AbstractAgent> T findByUuid(T agent) throws AgileDaoException, AgileNoResultException {
		try {
			return super.findByUuid(agent);
		} catch (AgileNoResultException e) {
			throw e;
		} catch (AgileException e) {
			throw daoException(e);
		}
	}

	@Override
	public <T extends AbstractAgent> T initialize(T agent) throws AgileDaoException, AgileNoResultException {
		try {
			return super.initialize(agent);
		} catch (AgileNoResultException e) {
			throw e;
		} catch (AgileException e) {
			throw daoException(e);
		}
	}

	@Override
	public AbstractAgent findByName(String name, IConnection connection) throws AgileDaoException, AgileNoResultException {
		List<AbstractAgent> agents;
		try {
			agents = findByName(name, AbstractAgent.class, connection);
		} catch (AgileException e) {
			throw daoException(e);
		}
		if (agents.isEmpty()) {
			throw new AgileNoResultException("No agent or cluster named " + name);
		}
		return agents.get(0);
	}

	@Override
	public Collection<ObjAgent> getAllAgents(IConnection connection) throws AgileDaoException {
		return findAll(connection, ObjAgent.class);
	}

	@Override
	public Collection<ObjAgentCluster> getAllClusters(IConnection connection) throws AgileDaoException {
		return findAll(connection, ObjAgentCluster.class);
	}

	@Override
	public List<AbstractAgent> getAgentRoots(IConnection connection) throws AgileDaoException {
		List<AbstractAgent> roots = new ArrayList<AbstractAgent>(getAllClusters(connection));
		for (ObjAgent agent : getAllAgents(connection)) {
			if (agent.getParent() == null) {
				roots.add(agent);
			}
		}
		return roots;
	}

	/** The agents whose dispatcher service is enabled. */
	@Override
	public Collection<ObjAgent> getDispatcherAgents(IConnection connection) throws AgileDaoException {
		List<ObjAgent> dispatchers = new ArrayList<ObjAgent>();
		for (ObjAgent agent : getAllAgents(connection)) {
			ObjServiceDispatcher dispatcher = agent.getServiceDispatcher();
			if (dispatcher != null && dispatcher.isEnabled()) {
				dispatchers.add(agent);
			}
		}
		return dispatchers;
	}

	@Override
	public int countAgents(ObjAgentCluster cluster) throws AgileDaoException {
		try {
			return findByUuid(cluster).getChildren().size();
		} catch (AgileNoResultException e) {
			throw daoException(e);
		}
	}

	/** The threads the enabled execution services of the agents may run together. */
	@Override
	public int countAgentsReservedThreads(IConnection connection) throws AgileException {
		int threads = 0;
		for (ObjAgent agent : getAllAgents(connection)) {
			ObjServiceExecution execution = agent.getServiceExecution();
			if (execution != null && execution.isEnabled()) {
				threads += execution.getMaxNumberOfThreads();
			}
		}
		return threads;
	}

	@Override
	public void addControlOn(AbstractAgent agent, ObjEvent event) {
		if (event.getAbstractAgent() != null) {
			event.getAbstractAgent().getManagedEvents().remove(event);
		}
		event.setAbstractAgent(agent);
		agent.getManagedEvents().add(event);
	}

	@Override
	public void addControlOn(AbstractAgent agent, ObjTaskDefinition<?> task) {
		task.setAbstractAgent(agent);
	}

	@Override
	public void removeControlOn(AbstractAgent agent, ObjEvent event) {
		if (agent.equals(event.getAbstractAgent())) {
			event.setAbstractAgent(null);
		}
		agent.getManagedEvents().remove(event);
	}

	@Override
	public void removeControlOn(AbstractAgent agent, ObjTaskDefinition<?> task) {
		if (agent.equals(task.getAbstractAgent())) {
			task.setAbstractAgent(null);
		}
	}

	@Override
	public Set<ObjEvent> getManagedEvents(AbstractAgent agent) throws AgileException {
		return new HashSet<ObjEvent>(agent.getManagedEvents());
	}

	/** The task definitions of the agent's repository whose controlling agent is this one. */
	@Override
	public Set<ObjTaskDefinition<?>> getManagedExecutionUnits(AbstractAgent agent) throws AgileException {
		Set<ObjTaskDefinition<?>> tasks = new HashSet<ObjTaskDefinition<?>>();
		for (ObjTaskDefinition<?> task : findByClass(agent.getRepository(), ObjTaskDefinition.class)) {
			if (agent.equals(task.getAbstractAgent())) {
				tasks.add(task);
			}
		}
		return tasks;
	}

	@Override
	public Set<ObjService> getManagedServices(ObjAgent agent) throws AgileException {
		return agent.getServices();
	}

	/** Releases the tasks and events the agent controls, leaves its cluster, then deletes it (its services go with it). */
	@Override
	public void deleteAgent(ObjAgent agent) throws AgileException {
		release(agent);
		if (agent.getParent() != null) {
			agent.getParent().removeAgent(agent);
		}
		ObjRemoval.prepareDelete(this, agent);
		delete(agent);
	}

	/** With cascade the cluster's agents are deleted too; otherwise they leave the cluster. */
	@Override
	public void deleteCluster(ObjAgentCluster cluster, boolean cascade) throws AgileException {
		for (ObjAgent agent : new ArrayList<ObjAgent>(cluster.getChildren())) {
			if (cascade) {
				deleteAgent(agent);
			} else {
				cluster.removeAgent(agent);
			}
		}
		release(cluster);
		ObjRemoval.prepareDelete(this, cluster);
		delete(cluster);
	}

	@Override
	public ObjAgent setStatus(ObjAgent agent, EnmAgentStatus status) throws AgileException {
		agent.setStatus(status);
		// a new status answers the pending request (the agent sets it once it has stopped or restarted)
		agent.setAgentAction(null);
		if (EnmAgentStatus.STARTED.equals(status)) {
			Date now = new Date();
			agent.setStartDate(now);
			agent.setLastAliveDate(now);
		}
		return agent;
	}

	@Override
	public ObjAgent updateTimestamp(ObjAgent agent) throws AgileException {
		agent.setLastAliveDate(new Date());
		return agent;
	}

	/** Records the action the running agent is asked to take; the agent reads it on its next pass. */
	@Override
	public ObjAgent createAgentRequest(ObjAgent agent, EnmAgentAction action) throws AgileException {
		agent.setAgentAction(action);
		return agent;
	}

	/**
	 * An agent can start unless it is STARTED and alive (another process runs it); a STARTED agent
	 * whose heartbeat stopped is recovered by stopAgentAndServicesIfAlreadyStarted.
	 */
	@Override
	public void checkCanStartAgent(ObjAgent agent) throws AgileException {
		ObjAgent stored = agent.checkPersisted() ? findByUuid(agent) : agent;
		if (EnmAgentStatus.STARTED.equals(stored.getStatus()) && stored.isAlive()) {
			throw new AgileStartAgentException(AGENT_INVALID_STATE + ": agent " + stored.getName() + " is started and alive; if it is not running, reset it");
		}
	}

	/** An agent can be stopped while it is STARTED and alive (it reads the STOP request). */
	@Override
	public void checkCanStopAgent(ObjAgent agent, boolean refreshAgent) throws AgileException {
		ObjAgent stored = refreshAgent && agent.checkPersisted() ? findByUuid(agent) : agent;
		if (!EnmAgentStatus.STARTED.equals(stored.getStatus()) || !stored.isAlive()) {
			throw new AgileStopAgentException(AGENT_INVALID_STATE + ": agent " + stored.getName() + " is not running");
		}
	}

	@Override
	public void startAgent(ObjAgent agent) throws AgileException {
		setStatus(agent, EnmAgentStatus.STARTED);
	}

	/**
	 * Recovery before a start: an agent that is not both STARTED and alive runs nothing, so it and its
	 * services are set STOPPED, its request is dropped and the tasks left RUNNING on it become
	 * RECOVERED. A live agent is left alone (checkCanStartAgent refuses it).
	 */
	@Override
	public ObjAgent stopAgentAndServicesIfAlreadyStarted(ObjAgent agent) throws AgileException {
		ObjAgent stored = findByUuid(agent);
		if (EnmAgentStatus.STARTED.equals(stored.getStatus()) && stored.isAlive()) {
			return stored;
		}
		stopAgentServices(stored);
		setStatus(stored, EnmAgentStatus.STOPPED);
		for (ExecutionUnitInstance instance : getInstanceMgr().getTaskInstancesWithAgentAndStatus(stored, EnmInstanceStatus.RUNNING)) {
			getInstanceMgr().addStatus(instance, EnmInstanceStatus.RECOVERED, null);
		}
		return stored;
	}

	/** Starts the enabled services that are not started; the agent must be running. */
	@Override
	public void startAgentServices(ObjAgent agent) throws AgileException {
		for (ObjService service : agent.getServices()) {
			if (service.isEnabled() && !EnmServiceStatus.STARTED.equals(service.getStatus())) {
				getServiceMgr().checkCanStartService(service, agent, false);
				getServiceMgr().setStatus(service, EnmServiceStatus.STARTED);
			}
		}
	}

	/** Stops the started services: the running agent's services see it on their next pass. */
	@Override
	public void stopAgentServices(ObjAgent agent) throws AgileException {
		for (ObjService service : agent.getServices()) {
			if (EnmServiceStatus.STARTED.equals(service.getStatus())) {
				getServiceMgr().stopService(service);
			}
		}
	}

	/**
	 * Forced recovery: the agent and its services are set STOPPED and its request dropped. With the
	 * check, an agent with nothing to reset is refused.
	 */
	@Override
	public ObjAgent resetAgent(ObjAgent agent, boolean isCheckCanReset) throws AgileException {
		if (isCheckCanReset && !EnmAgentStatus.STARTED.equals(agent.getStatus()) && agent.getAgentAction() == null) {
			boolean serviceStarted = false;
			for (ObjService service : agent.getServices()) {
				serviceStarted |= EnmServiceStatus.STARTED.equals(service.getStatus());
			}
			if (!serviceStarted) {
				throw new AgileException(TRYING_TO_CHANGE_TO_ALREADY_EXISTING_STATUS + ": agent " + agent.getName() + " and its services are stopped");
			}
		}
		stopAgentServices(agent);
		return setStatus(agent, EnmAgentStatus.STOPPED);
	}

	/**
	 * Waits until the agent and its services are STOPPED, or the agent is no longer alive (then
	 * nothing will stop it), reading them again from the repository at each look.
	 */
	@Override
	public void waitAgentAndServicesStop(ObjAgent agent) throws AgileException {
		Session session = DAOFactory.getDAOFactory(agent.getRepository()).getSession();
		ObjAgent stored = findByUuid(agent);
		while (true) {
			session.refresh(stored);
			boolean stopped = !EnmAgentStatus.STARTED.equals(stored.getStatus());
			for (ObjService service : stored.getServices()) {
				session.refresh(service);
				stopped &= !EnmServiceStatus.STARTED.equals(service.getStatus());
			}
			if (stopped || !stored.isAlive()) {
				return;
			}
			try {
				Thread.sleep(WAIT_STOP_POLL);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new AgileException(INTERRUPTED_WHILE_WAITING_FOR_SERVICE_JOB_STOP, e);
			}
		}
	}

	public IServiceMgr getServiceMgr() {
		return serviceMgr;
	}

	public void setServiceMgr(IServiceMgr serviceMgr) {
		this.serviceMgr = serviceMgr;
	}

	public IInstanceMgr getInstanceMgr() {
		return instanceMgr;
	}

	public void setInstanceMgr(IInstanceMgr instanceMgr) {
		this.instanceMgr = instanceMgr;
	}

	private void release(AbstractAgent agent) throws AgileException {
		for (ObjTaskDefinition<?> task : getManagedExecutionUnits(agent)) {
			removeControlOn(agent, task);
		}
		for (ObjEvent event : new ArrayList<ObjEvent>(agent.getManagedEvents())) {
			removeControlOn(agent, event);
		}
	}

	private <T extends AgileEntity> Collection<T> findAll(IConnection connection, Class<T> clazz) throws AgileDaoException {
		try {
			return findByClass(connection, clazz);
		} catch (AgileException e) {
			throw daoException(e);
		}
	}

	private static AgileDaoException daoException(AgileException e) {
		return e instanceof AgileDaoException ? (AgileDaoException) e : new AgileDaoException(e.getMessage(), e);
	}
}
