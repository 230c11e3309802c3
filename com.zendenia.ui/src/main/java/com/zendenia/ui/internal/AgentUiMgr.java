/*
 * Connects the agent and agent-cluster editors to the core managers through transfer objects that
 * pair the edited object with check sets of candidate relations. Loading goes through
 * getAgentTransferObj or getAgentClusterTransferObj, which reload a persisted object and pass it
 * to refreshCheckSet; that builds cluster and event sets for an agent, an agent set for a cluster,
 * and task and permission sets for both. Saving goes through merge or persist, which validate,
 * replay the removed and added check-set entries onto the object, then store permissions and the
 * object. Collaborating managers are injected through the setters and must be in place before any
 * call.
 */
package com.zendenia.ui.internal;

import com.zendenia.core.App;
import com.zendenia.core.agent.IAgentMgr;
import com.zendenia.core.agent.bo.AbstractAgent;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.base.IAuthMgr;
import com.zendenia.core.base.IBaseMgr;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.event.IEventMgr;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.IExecutionUnitMgr;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.instance.IInstanceMgr;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.service.IServiceMgr;
import com.zendenia.ui.exceptions.AgileUiValidationException;
import com.zendenia.ui.internal.transferobj.AbstractAgentTransferObj;
import com.zendenia.ui.internal.transferobj.AgentClusterTransferObj;
import com.zendenia.ui.internal.transferobj.AgentTransferObj;
import com.zendenia.ui.internal.transferobj.ObjTransferObj;
import com.zendenia.util.Assert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AgentUiMgr implements IAgentUiMgr
{
	/**
	 * Core managers and UI helpers used by the methods below; each stays null until its setter is
	 * called.
	 */
	private IAgentMgr agentMgr;
	private IEventMgr eventMgr;
	private IBaseMgr baseMgr;
	private IInstanceMgr instanceMgr;
	private IExecutionUnitMgr executionUnitMgr;
	private IValidationUiMgr validationUiMgr;
	private IBaseUiMgr baseUiMgr;
	private IServiceMgr serviceMgr;

	private IAuthMgr authMgr;

	/**
	 * Keys of the map returned by getCountUsedDefinedTasksOnServiceExecution.
	 */
	public static final String AGENT = "Agent";
	public static final String STATS = "Stats";

	/**
	 * Saves an edited agent. Validation runs first, so a validation exception stops the save
	 * before any relation is touched. Relations are then applied to the agent, unselected
	 * permissions are stripped and the rest saved, and finally the agent is merged. Callers must
	 * use the agent held by the returned transfer object afterwards.
	 */
	public AgentTransferObj merge(AgentTransferObj transferObject) throws AgileException
	{
		Assert.isNotNull(transferObject);
		try
		{
			this.getValidationUiMgr().validate(transferObject.getObject());
		} catch (AgileValidationException v)
		{
			throw v;
		} catch (AgileUiValidationException e)
		{
			throw e;
		}
		this.addAndRemoveRelationships(transferObject);
		ObjAgent current = transferObject.getObject();
		this.getBaseUiMgr().removeUnselectedPermissions(transferObject, current);
		getAuthMgr().savePermissions(current);
		ObjAgent newAgent = this.getBaseMgr().merge(current);
		// Swapping in the merged instance keeps later edits on the same transfer object pointed at
		// the stored agent.
		transferObject.setObject(newAgent);
		return transferObject;
	}

	/**
	 * Same sequence as the agent merge, applied to a cluster; the casts narrow the transfer
	 * object's held object to a cluster.
	 */
	public AgentClusterTransferObj merge(AgentClusterTransferObj transferObject) throws AgileException
	{
		Assert.isNotNull(transferObject);
		try
		{
			this.getValidationUiMgr().validate((ObjAgentCluster) transferObject.getObject());
		} catch (AgileValidationException v)
		{
			throw v;
		} catch (AgileUiValidationException e)
		{
			throw e;
		}
		this.addAndRemoveRelationships(transferObject);
		ObjAgentCluster current = (ObjAgentCluster) transferObject.getObject();
		this.getBaseUiMgr().removeUnselectedPermissions(transferObject, current);
		getAuthMgr().savePermissions(current);
		ObjAgentCluster newAgent = this.getBaseMgr().merge(current);
		transferObject.setObject(newAgent);
		return transferObject;
	}

	/**
	 * Stores a new agent. Unlike merge, the agent is persisted before its permissions are saved,
	 * and unselected permissions are not stripped.
	 */
	public void persist(AgentTransferObj transferObject) throws AgileDaoException, AgileValidationException, AgileException
	{
		Assert.isNotNull(transferObject);
		try
		{
			this.getValidationUiMgr().validate(transferObject.getObject());
		} catch (AgileValidationException v)
		{
			throw v;
		} catch (AgileUiValidationException e)
		{
			throw e;
		}
		this.addAndRemoveRelationships(transferObject);
		ObjAgent current = transferObject.getObject();
		this.getBaseMgr().persist(current);
		getAuthMgr().savePermissions(current);
	}

	/**
	 * Cluster counterpart of persisting an agent, following the same order.
	 */
	public void persist(AgentClusterTransferObj transferObject) throws AgileDaoException, AgileValidationException, AgileException
	{
		Assert.isNotNull(transferObject);
		try
		{
			this.getValidationUiMgr().validate((ObjAgentCluster) transferObject.getObject());
		} catch (AgileValidationException v)
		{
			throw v;
		} catch (AgileUiValidationException e)
		{
			throw e;
		}
		this.addAndRemoveRelationships(transferObject);
		ObjAgentCluster current = (ObjAgentCluster) transferObject.getObject();
		this.getBaseMgr().persist(current);
		getAuthMgr().savePermissions(current);
	}

	/**
	 * Builds an editor transfer object for an agent. A persisted agent is reloaded by UUID and
	 * fully initialised before the check sets are built; an unsaved agent is used as given.
	 */
	public AgentTransferObj getAgentTransferObj(ObjAgent agent) throws AgileException
	{
		Assert.isNotNull(agent);
		ObjAgent refreshedAgent = agent;
		if (agent.checkPersisted())
		{
			refreshedAgent = this.getAgentMgr().findByUuid(agent);
			refreshedAgent.initializeAll();
			// touch the services so they are loaded
			refreshedAgent.getServiceDispatcher().getName();
			refreshedAgent.getServiceEvent().getName();
			refreshedAgent.getServiceExecution().getName();
		}
		return (AgentTransferObj) refreshCheckSet(refreshedAgent);
	}

	/**
	 * Cluster counterpart: a persisted cluster is reloaded through the agent manager's initialize
	 * rather than a UUID lookup.
	 */
	public AgentClusterTransferObj getAgentClusterTransferObj(ObjAgentCluster cluster) throws AgileException
	{
		Assert.isNotNull(cluster);
		ObjAgentCluster refreshedCluster = cluster;
		if (cluster.checkPersisted())
		{
			refreshedCluster = this.getAgentMgr().initialize(cluster);
			refreshedCluster.initializeAll();
		}
		return (AgentClusterTransferObj) refreshCheckSet(refreshedCluster);
	}

	/**
	 * Returns the reloaded agent under AGENT and its execution statistics list under STATS.
	 */
	public Map<String, Object> getCountUsedDefinedTasksOnServiceExecution(ObjAgent agent) throws AgileException
	{
		Assert.isNotNull(agent, "Cannot have a null Obj as parameter");
		ObjAgent refreshedAgent = this.getBaseMgr().findByUuid(agent);
		List<String> listValue = this.getServiceExecutionUsage(refreshedAgent);

		Map<String, Object> returnValue = new HashMap<String, Object>();
		returnValue.put(AGENT, refreshedAgent);
		returnValue.put(STATS, listValue);
		return returnValue;
	}

	/**
	 * Produces three strings: running task instances for the agent, the execution service's
	 * maximum thread count, and usage as a whole percent. For example, 3 running of 12 threads
	 * gives 3 * 100 / 12 = 25. Integer division drops fractions, so 1 of 3 gives 33.
	 */
	private List<String> getServiceExecutionUsage(ObjAgent agent) throws AgileException
	{
		List<String> returnValue = new ArrayList<String>();
		int runningInstances = this.getInstanceMgr().getCountTaskInstancesWithAgentAndStatus(agent, new EnmInstanceStatus[] { EnmInstanceStatus.RUNNING });
		returnValue.add(0, Integer.toString(runningInstances));
		returnValue.add(1, Integer.toString(agent.getServiceExecution().getMaxNumberOfThreads()));
		// A zero or negative thread limit reports 0 percent instead of dividing by zero.
		if (agent.getServiceExecution().getMaxNumberOfThreads() > 0)
		{
			returnValue.add(2, Integer.toString(runningInstances * 100 / agent.getServiceExecution().getMaxNumberOfThreads()));
		} else
		{
			returnValue.add(2, "0");
		}
		if (returnValue.size() != 3)
		{
			throw new AgileException("Should have three count stats elements");
		}
		return returnValue;
	}

	/**
	 * Fills the parts shared by agents and clusters. The task check set covers the task
	 * definitions found for the object's connection, with the currently managed execution units
	 * selected. The permission check set is filled next.
	 */
	private void initAbstractAgentTransferObject(AbstractAgentTransferObj transferObject) throws AgileException
	{
		Assert.isNotNull(transferObject);
		AbstractAgent abstractAgent = (AbstractAgent) transferObject.getObject();
		IConnection connection = App.getConnectionMgr().getConnection(abstractAgent);
		transferObject.setTasks(ObjCheckSet.makeSetFromCollection(this.baseMgr.findByClass(connection, ObjTaskDefinition.class),
				this.agentMgr.getManagedExecutionUnits(abstractAgent)));
		this.getBaseUiMgr().changeSetPermissionsForTransferObj(transferObject, abstractAgent);
	}

	/**
	 * Applies the shared task changes first, then the event and cluster changes for the agent.
	 */
	private void addAndRemoveRelationships(AgentTransferObj transferObject) throws AgileException
	{
		Assert.isNotNull(transferObject);
		ObjAgent agent = transferObject.getObject();
		this.addAndRemoveRelationships((AbstractAgentTransferObj) transferObject);
		this.addAndRemoveEvents(transferObject.getEvents(), agent);
		this.addAndRemoveClusters(transferObject.getClusters(), agent);
	}

	/**
	 * Applies the shared task changes, then membership changes to the cluster's agents.
	 */
	private void addAndRemoveRelationships(AgentClusterTransferObj transferObject) throws AgileDaoException
	{
		Assert.isNotNull(transferObject);
		ObjAgentCluster cluster = (ObjAgentCluster) transferObject.getObject();
		this.addAndRemoveRelationships((AbstractAgentTransferObj) transferObject);
		this.addAndRemoveAgents(transferObject.getAgents(), cluster);
	}

	private void addAndRemoveRelationships(AbstractAgentTransferObj transferObject) throws AgileDaoException
	{
		Assert.isNotNull(transferObject);
		AbstractAgent agent = (AbstractAgent) transferObject.getObject();
		this.addAndRemoveTasks(transferObject.getTasks(), agent);
	}

	/**
	 * Replays the check-set diff onto the cluster: removed agents are detached before added ones
	 * are attached. Each agent is reloaded first. One that no longer exists raises
	 * AgileNoResultException and is skipped, so the rest of the diff still applies.
	 */
	private void addAndRemoveAgents(IObjCheckSet agents, final ObjAgentCluster cluster) throws AgileDaoException
	{
		Set removed = agents.filterRemovedItems();
		Iterator iter = removed.iterator();
		while (iter.hasNext())
		{
			ObjAgent element = (ObjAgent) iter.next();
			try
			{
				element = this.getAgentMgr().initialize(element);
				cluster.removeAgent(element);
			} catch (AgileNoResultException e)
			{
				// do nothing, the agent no longer exists
			}
		}
		Set added = agents.filterAddedItems();
		Iterator addedIter = added.iterator();
		while (addedIter.hasNext())
		{
			ObjAgent element = (ObjAgent) addedIter.next();
			try
			{
				element = this.getAgentMgr().initialize(element);
				cluster.addAgent(element);
			} catch (AgileNoResultException e)
			{
				// do nothing, the agent no longer exists
			}
		}
	}

	/**
	 * Same diff pattern for task definitions, turning removals and additions into removeControlOn
	 * and addControlOn calls on the agent manager.
	 */
	private void addAndRemoveTasks(IObjCheckSet tasks, AbstractAgent agent) throws AgileDaoException
	{
		Set removed = tasks.filterRemovedItems();
		Iterator iter = removed.iterator();
		while (iter.hasNext())
		{
			ObjTaskDefinition element = (ObjTaskDefinition) iter.next();
			try
			{
				element = this.getExecutionUnitMgr().initialize(element);
				this.getAgentMgr().removeControlOn(agent, element);
			} catch (AgileNoResultException e)
			{
				// do nothing, the execution unit no longer exists
			}
		}
		Set added = tasks.filterAddedItems();
		Iterator addedIter = added.iterator();
		while (addedIter.hasNext())
		{
			ObjTaskDefinition element = (ObjTaskDefinition) addedIter.next();
			try
			{
				element = this.getExecutionUnitMgr().initialize(element);
				this.getAgentMgr().addControlOn(agent, element);
			} catch (AgileNoResultException e)
			{
				// do nothing, the execution unit no longer exists
			}
		}
	}

	/**
	 * Same diff pattern for events, reloaded through the event manager before the control calls.
	 */
	private void addAndRemoveEvents(IObjCheckSet events, ObjAgent agent) throws AgileException
	{
		Set removed = events.filterRemovedItems();
		Iterator iter = removed.iterator();
		while (iter.hasNext())
		{
			ObjEvent element = (ObjEvent) iter.next();
			try
			{
				element = this.getEventMgr().initialize(element);
				this.getAgentMgr().removeControlOn(agent, element);
			} catch (AgileNoResultException e)
			{
				// do nothing, the event no longer exists
			}
		}
		Set added = events.filterAddedItems();
		Iterator addedIter = added.iterator();
		while (addedIter.hasNext())
		{
			ObjEvent element = (ObjEvent) addedIter.next();
			try
			{
				element = this.getEventMgr().initialize(element);
				this.getAgentMgr().addControlOn(agent, element);
			} catch (AgileNoResultException e)
			{
				// do nothing, the event no longer exists
			}
		}
	}

	/**
	 * Mirror of addAndRemoveAgents seen from the agent: each reloaded cluster gains or loses this
	 * agent, so membership is changed on the cluster object, not on the agent.
	 */
	private void addAndRemoveClusters(IObjCheckSet clusters, ObjAgent agent) throws AgileDaoException
	{
		Set removed = clusters.filterRemovedItems();
		Iterator iter = removed.iterator();
		while (iter.hasNext())
		{
			ObjAgentCluster element = (ObjAgentCluster) iter.next();
			try
			{
				element = this.getAgentMgr().initialize(element);
				element.removeAgent(agent);
			} catch (AgileNoResultException e)
			{
				// do nothing, the cluster no longer exists
			}
		}
		Set added = clusters.filterAddedItems();
		Iterator addedIter = added.iterator();
		while (addedIter.hasNext())
		{
			ObjAgentCluster element = (ObjAgentCluster) addedIter.next();
			try
			{
				element = this.getAgentMgr().initialize(element);
				element.addAgent(agent);
			} catch (AgileNoResultException e)
			{
				// do nothing, the cluster no longer exists
			}
		}
	}

	/**
	 * Replays check-set changes onto the held object without validating or saving it. The subtype
	 * picks which relations are applied, and other subtypes are returned unchanged.
	 */
	public AbstractAgentTransferObj applyRelationships(AbstractAgentTransferObj transfer) throws AgileException
	{
		if (transfer instanceof AgentTransferObj)
		{
			this.addAndRemoveRelationships((AgentTransferObj) transfer);
		}
		if (transfer instanceof AgentClusterTransferObj)
		{
			this.addAndRemoveRelationships((AgentClusterTransferObj) transfer);
		}
		return transfer;
	}

	/**
	 * Builds a fresh transfer object from the current state of an agent or cluster, then adds the
	 * shared task and permission sets.
	 */
	public ObjTransferObj refreshCheckSet(Obj obj) throws AgileException
	{
		AbstractAgentTransferObj transferObject = null;
		if (obj instanceof ObjAgentCluster)
		{
			transferObject = this.refreshClusterCheckSet((ObjAgentCluster) obj);
		}
		if (obj instanceof ObjAgent)
		{
			transferObject = this.refreshAgentCheckSet((ObjAgent) obj);
		}
		this.initAbstractAgentTransferObject(transferObject);
		return transferObject;
	}

	private AbstractAgentTransferObj refreshAgentCheckSet(ObjAgent agent) throws AgileException
	{
		AgentTransferObj transferObject = new AgentTransferObj(agent);
		// The agent's parent cluster is the preselected entry among all clusters on its
		// connection.
		ObjAgentCluster currentSelection = agent.getParent();
		IConnection connection = App.getConnectionMgr().getConnection(agent);
		transferObject.setClusters(ObjCheckSet.makeSetFromCollection(this.agentMgr.getAllClusters(connection), currentSelection));
		// The event set covers the events on the connection, with those the agent manages
		// selected.
		transferObject.setEvents(ObjCheckSet.makeSetFromCollection(this.eventMgr.getAllEvents(connection, true), this.agentMgr.getManagedEvents(agent)));
		return transferObject;
	}

	private AbstractAgentTransferObj refreshClusterCheckSet(ObjAgentCluster cluster) throws AgileException
	{
		AgentClusterTransferObj transferObject = new AgentClusterTransferObj(cluster);
		Set<ObjAgent> agents = cluster.getChildren();
		// Touches the children set; the returned size is not used.
		agents.size();
		IConnection connection = App.getConnectionMgr().getConnection(cluster);
		// All agents on the cluster's connection are candidates, and the cluster's children are
		// preselected.
		transferObject.setAgents(ObjCheckSet.makeSetFromCollection(this.agentMgr.getAllAgents(connection), agents));
		return transferObject;
	}

	public IAgentMgr getAgentMgr()
	{
		return agentMgr;
	}

	public void setAgentMgr(IAgentMgr agentMgr)
	{
		this.agentMgr = agentMgr;
	}

	public IEventMgr getEventMgr()
	{
		return eventMgr;
	}

	public void setEventMgr(IEventMgr eventMgr)
	{
		this.eventMgr = eventMgr;
	}

	public IExecutionUnitMgr getExecutionUnitMgr()
	{
		return executionUnitMgr;
	}

	public void setExecutionUnitMgr(IExecutionUnitMgr executionUnitMgr)
	{
		this.executionUnitMgr = executionUnitMgr;
	}

	public IValidationUiMgr getValidationUiMgr()
	{
		return validationUiMgr;
	}

	public void setValidationUiMgr(IValidationUiMgr validationUiMgr)
	{
		this.validationUiMgr = validationUiMgr;
	}

	public IBaseUiMgr getBaseUiMgr()
	{
		return baseUiMgr;
	}

	public void setBaseUiMgr(IBaseUiMgr baseUiMgr)
	{
		this.baseUiMgr = baseUiMgr;
	}

	public IBaseMgr getBaseMgr()
	{
		return baseMgr;
	}

	public void setBaseMgr(IBaseMgr baseMgr)
	{
		this.baseMgr = baseMgr;
	}

	public IInstanceMgr getInstanceMgr()
	{
		return instanceMgr;
	}

	public void setInstanceMgr(IInstanceMgr instanceMgr)
	{
		this.instanceMgr = instanceMgr;
	}

	public IServiceMgr getServiceMgr()
	{
		return serviceMgr;
	}

	public void setServiceMgr(IServiceMgr serviceMgr)
	{
		this.serviceMgr = serviceMgr;
	}

	public IAuthMgr getAuthMgr()
	{
		return authMgr;
	}

	public void setAuthMgr(IAuthMgr authMgr)
	{
		this.authMgr = authMgr;
	}
}
