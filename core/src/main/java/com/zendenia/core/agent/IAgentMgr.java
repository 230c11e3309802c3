/*
 * Declares what AgentMgr implements: lookups that report failures as AgileDaoException,
 * bookkeeping of which agent controls an event or task, deletion that first releases those, and
 * the life cycle. Starting checks the stored agent and recovers a stale STARTED one. Stopping
 * records a request that the running agent reads, then waits for it.
 */
package com.zendenia.core.agent;

import com.zendenia.core.agent.bo.AbstractAgent;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.enumeration.EnmAgentAction;
import com.zendenia.core.enumeration.EnmAgentStatus;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.service.bo.ObjService;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Agents and clusters: lookups, the objects they control, and the agent life cycle.
 */
public interface IAgentMgr {

	<T extends AbstractAgent> T findByUuid(T agent) throws AgileDaoException, AgileNoResultException;

	<T extends AbstractAgent> T initialize(T agent) throws AgileDaoException, AgileNoResultException;

	/** Throws AgileNoResultException when no agent or cluster has this name. */
	AbstractAgent findByName(String name, IConnection connection) throws AgileDaoException, AgileNoResultException;

	Collection<ObjAgent> getAllAgents(IConnection connection) throws AgileDaoException;

	Collection<ObjAgentCluster> getAllClusters(IConnection connection) throws AgileDaoException;

	/** Clusters and the agents that belong to no cluster. */
	List<AbstractAgent> getAgentRoots(IConnection connection) throws AgileDaoException;

	Collection<ObjAgent> getDispatcherAgents(IConnection connection) throws AgileDaoException;

	int countAgents(ObjAgentCluster cluster) throws AgileDaoException;

	/**
	 * Sums maxNumberOfThreads over enabled execution services only; agents with 4 and 8 threads
	 * plus a disabled one with 10 give 12.
	 */
	int countAgentsReservedThreads(IConnection connection) throws AgileException;

	/**
	 * Moves the event: it leaves the previous controller's managedEvents before joining this
	 * one's, so it sits in one set at a time.
	 */
	void addControlOn(AbstractAgent agent, ObjEvent event);

	/**
	 * Only sets the task's field; no set on the agent lists tasks, so getManagedExecutionUnits
	 * scans the repository.
	 */
	void addControlOn(AbstractAgent agent, ObjTaskDefinition<?> task);

	void removeControlOn(AbstractAgent agent, ObjEvent event) throws AgileDaoException;

	void removeControlOn(AbstractAgent agent, ObjTaskDefinition<?> task) throws AgileDaoException;

	Set<ObjEvent> getManagedEvents(AbstractAgent agent) throws AgileException;

	Set<ObjTaskDefinition<?>> getManagedExecutionUnits(AbstractAgent agent) throws AgileException;

	Set<ObjService> getManagedServices(ObjAgent agent) throws AgileException;

	void deleteAgent(ObjAgent agent) throws AgileException;

	void deleteCluster(ObjAgentCluster cluster, boolean cascade) throws AgileException;

	ObjAgent setStatus(ObjAgent agent, EnmAgentStatus status) throws AgileException;

	ObjAgent updateTimestamp(ObjAgent agent) throws AgileException;

	ObjAgent createAgentRequest(ObjAgent agent, EnmAgentAction action) throws AgileException;

	void checkCanStartAgent(ObjAgent agent) throws AgileException;

	void checkCanStopAgent(ObjAgent agent, boolean refreshAgent) throws AgileException;

	void startAgent(ObjAgent agent) throws AgileException;

	ObjAgent stopAgentAndServicesIfAlreadyStarted(ObjAgent agent) throws AgileException;

	void startAgentServices(ObjAgent agent) throws AgileException;

	void stopAgentServices(ObjAgent agent) throws AgileException;

	/**
	 * With the check on, refuses only when the agent is not STARTED, has no pending action and
	 * none of its services is STARTED.
	 */
	ObjAgent resetAgent(ObjAgent agent, boolean isCheckCanReset) throws AgileException;

	/**
	 * Polls every 500 ms, refreshing the agent and its services; an interrupt restores the
	 * interrupt flag and throws AgileException.
	 */
	void waitAgentAndServicesStop(ObjAgent agent) throws AgileException;
}
