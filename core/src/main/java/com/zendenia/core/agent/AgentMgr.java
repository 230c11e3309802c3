package com.zendenia.core.agent;

import com.zendenia.core.agent.bo.AbstractAgent;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.base.BaseMgr;
import com.zendenia.core.enumeration.EnmAgentAction;
import com.zendenia.core.enumeration.EnmAgentStatus;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.exceptions.AgileNotImplemented;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.instance.ObjRemoval;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.service.bo.ObjService;
import com.zendenia.core.service.bo.ObjServiceDispatcher;
import com.zendenia.core.service.bo.ObjServiceExecution;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Agents and clusters on the repository. An event or a task is controlled by at most one agent or
 * cluster (its abstractAgent); the agent keeps its events in managedEvents.
 */
public class AgentMgr extends BaseMgr implements IAgentMgr {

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

	@Override
	public void checkCanStartAgent(ObjAgent agent) throws AgileException {
		throw new AgileNotImplemented("checkCanStartAgent: comes with the agent start/stop issue");
	}

	@Override
	public void checkCanStopAgent(ObjAgent agent, boolean refreshAgent) throws AgileException {
		throw new AgileNotImplemented("checkCanStopAgent: comes with the agent start/stop issue");
	}

	@Override
	public void startAgent(ObjAgent agent) throws AgileException {
		throw new AgileNotImplemented("startAgent: comes with the agent start/stop issue");
	}

	@Override
	public ObjAgent stopAgentAndServicesIfAlreadyStarted(ObjAgent agent) throws AgileException {
		throw new AgileNotImplemented("stopAgentAndServicesIfAlreadyStarted: comes with the agent start/stop issue");
	}

	@Override
	public void startAgentServices(ObjAgent agent) throws AgileException {
		throw new AgileNotImplemented("startAgentServices: comes with the agent start/stop issue");
	}

	@Override
	public void stopAgentServices(ObjAgent agent) throws AgileException {
		throw new AgileNotImplemented("stopAgentServices: comes with the agent start/stop issue");
	}

	@Override
	public ObjAgent resetAgent(ObjAgent agent, boolean isCheckCanReset) throws AgileException {
		throw new AgileNotImplemented("resetAgent: comes with the agent start/stop issue");
	}

	@Override
	public void waitAgentAndServicesStop(ObjAgent agent) throws AgileException {
		throw new AgileNotImplemented("waitAgentAndServicesStop: comes with the agent start/stop issue");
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
